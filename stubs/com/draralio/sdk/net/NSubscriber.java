// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.net.NSubscriber): the callback of
// a video-service request.
package com.draralio.sdk.net;

public abstract class NSubscriber<T> {
    public void onNext(T value) {
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
