package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.f.j;

import com.hyphenate.util.EMLog;

/**
 * Handles call state changes one at a time on the given looper's thread, in posting order.
 */
class StateChangeHandler extends Handler{
    final EMCallManager callManager;

    StateChangeHandler(EMCallManager callManager, Looper looper){
        super(looper);
        this.callManager = callManager;
    }
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a j with state in a and error in b, or this throws.
        j<EMCallStateChangeListener.CallState,EMCallStateChangeListener.CallError> obj =
                (j<EMCallStateChangeListener.CallState,EMCallStateChangeListener.CallError>)msg.obj;
        EMCallStateChangeListener.CallState state = obj.a;
        EMCallStateChangeListener.CallError error = obj.b;
        EMLog.d("EMCallManager", "stateChangeHandler handleMessage BEGIN ---- state:" + state);
        // Timeout checks run before the state change is handled.
        callManager.checkTimeoutEvents(state, error);
        callManager.handleCallStateChange(state, error);
        EMLog.d("EMCallManager", "stateChangeHandler handleMessage  END  ----");
    }
}
