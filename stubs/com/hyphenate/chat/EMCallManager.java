// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMCallManager): it keeps the call
// state and tells the call listeners of each change (the SDK's StateChangeHandler feeds it). No call ever starts.
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private EMCallStateChangeListener.CallState state = EMCallStateChangeListener.CallState.IDLE;

    EMCallManager() {
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public EMCallStateChangeListener.CallState getCallState() {
        return state;
    }

    /** A call that ends before it was answered has no pending timeout left here; nothing to cancel. */
    void checkTimeoutEvents(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
    }

    void handleCallStateChange(EMCallStateChangeListener.CallState newState, EMCallStateChangeListener.CallError error) {
        state = newState;
        for (EMCallStateChangeListener l : listeners) {
            l.onCallStateChanged(newState, error);
        }
    }
}
