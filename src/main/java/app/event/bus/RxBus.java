package app.event.bus;

import io.reactivex.processors.PublishProcessor;

import m.a.j_2;

/**
 * Process-wide bus. A PublishProcessor replays nothing, so events reach only the subscribers
 * present at publish time.
 */
public class RxBus {

    public final m.a.b1.a<Object> subject;

    public static class InstanceHolder {
        public static final RxBus INSTANCE = new RxBus();

        public static RxBus getInstance() {
            return INSTANCE;
        }
    }

    public static RxBus getInstance() {
        return InstanceHolder.getInstance();
    }

    public RxBus() {
        // Serialized so that publish may be called from several threads at once.
        subject = PublishProcessor.create().toSerialized();
    }

    public boolean hasSubscribers() {
        return subject.O8();
    }

    public void publish(Object event) {
        subject.onNext(event);
    }

    public j_2<Object> asObservable() {
        return subject;
    }

    public <T> j_2<T> ofType(final Class<T> eventType) {
        return subject.o4(eventType);
    }

}
