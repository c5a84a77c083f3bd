package cn.ixtatia.hx.service;

import android.os.Binder;

/** Binding to PublishTopicService: gives the bound screen the service with the work to publish. */
public class PublishBinder extends Binder {
    private final PublishTopicService service;

    PublishBinder(PublishTopicService service) {
        this.service = service;
    }

    public PublishTopicService getService() {
        return service;
    }
}
