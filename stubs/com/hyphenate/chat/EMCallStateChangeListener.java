// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMCallStateChangeListener): audio/video
// call states. No call ever starts here.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL }

    enum CallError { ERROR_NONE, ERROR_TRANSPORT, ERROR_UNAVAILABLE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE }

    void onCallStateChanged(CallState callState, CallError error);
}
