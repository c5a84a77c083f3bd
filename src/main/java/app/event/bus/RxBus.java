/*
 * Application-wide event bus: publish pushes any object into one shared processor, and subscribers
 * from asObservable or ofType receive only events published after they subscribe. getInstance
 * returns the single instance built by the nested holder class.
 */
package app.event.bus;

import io.reactivex.processors.PublishProcessor;

import io.reactivex.Flowable;

public class RxBus {

    public final io.reactivex.processors.FlowableProcessor<Object> subject;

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
        // Serialized so that publish calls from several threads reach subscribers one at a time.
        subject = PublishProcessor.create().toSerialized();
    }

    public boolean hasSubscribers() {
        return subject.hasSubscribers();
    }

    public void publish(Object event) {
        subject.onNext(event);
    }

    public Flowable<Object> asObservable() {
        return subject;
    }

    public <T> Flowable<T> ofType(final Class<T> eventType) {
        return subject.ofType(eventType);
    }

}
