/*
 * Keeps one shared list of callbacks and runs each of them, in the order they were added, when
 * notifyListeners is called. addListener skips null and any listener already present by equals.
 * All three methods synchronize on the registry.
 */
package app.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    public interface Listener {
        void onEvent();
    }

    /**
     * The holder class is initialized, creating INSTANCE, on first access, and both getInstance
     * methods return that one object.
     */
    public static final class InstanceHolder {
        public static final ListenerRegistry INSTANCE = new ListenerRegistry();

        public static ListenerRegistry getInstance() {
            return INSTANCE;
        }
    }

    public List<Listener> listeners;

    public static ListenerRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    public ListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public synchronized void addListener(Listener l) {
        if (l == null) {
            return;
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public synchronized void notifyListeners() {
        for (Listener l : listeners) {
            if (l==null) {
                continue;
            }
            l.onEvent();
        }
    }
}
