// Stand-in for the Getui push SDK's notification message (com.igexin.sdk.message.GTNotificationMessage),
// which no registry serves.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
