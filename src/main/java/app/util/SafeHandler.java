/*
 * Handler that holds its listener only through a WeakReference, so queued messages do not keep the
 * listener reachable. Once the listener is collected, or when a message is null, handleMessage
 * drops the message instead of forwarding it.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    public final WeakReference<MessageListener> listenerRef;


    public SafeHandler(MessageListener listener) {
        super();
        listenerRef = new WeakReference<>(listener);
    }

    public SafeHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener == null) return;
        if (msg == null) return;
        listener.onMessage(msg);
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
