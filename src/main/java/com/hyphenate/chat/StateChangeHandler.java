/*
 * Delivers call state changes on the given looper's thread: each message carries a state and error
 * pair, which is logged and passed to the call manager.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.util.Pair;

import com.hyphenate.util.EMLog;

class StateChangeHandler extends Handler{
    final EMCallManager callManager;

    /**
     * Messages are handled one at a time on the looper's thread.
     */
    StateChangeHandler(EMCallManager callManager, Looper looper){
        super(looper);
        this.callManager = callManager;
    }
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a Pair with state in first and error in second, or this throws.
        Pair<EMCallStateChangeListener.CallState,EMCallStateChangeListener.CallError> obj =
                (Pair<EMCallStateChangeListener.CallState,EMCallStateChangeListener.CallError>)msg.obj;
        EMCallStateChangeListener.CallState state = obj.first;
        EMCallStateChangeListener.CallError error = obj.second;
        EMLog.d("EMCallManager", "stateChangeHandler handleMessage BEGIN ---- state:" + state);
        // The timeout check runs before the general state handling, both with the same state and
        // error.
        callManager.checkTimeoutEvents(state, error);
        callManager.handleCallStateChange(state, error);
        EMLog.d("EMCallManager", "stateChangeHandler handleMessage  END  ----");
    }
}
