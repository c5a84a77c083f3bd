// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMFileMessageBody): a file kept at a
// local path (the remote url is that path too: there is no server copy).
package com.hyphenate.chat;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private String localUrl;
    private String remoteUrl;
    private String fileName;

    public EMFileMessageBody(String localPath) {
        this.localUrl = localPath;
        this.remoteUrl = localPath;
        this.fileName = localPath == null ? null : new File(localPath).getName();
    }

    public String getLocalUrl() { return localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public String getFileName() { return fileName; }
}
