// Stand-in for Alibaba UT/MTL analytics' log field names (com.alibaba.mtl.log.model.LogField), which no registry
// serves.
package com.alibaba.mtl.log.model;

public enum LogField {
    APPKEY, APPVERSION, CHANNEL, UTDID, USERID, USERNICK, PAGE, EVENTID, ARG1, ARG2, ARG3, ARGS
}
