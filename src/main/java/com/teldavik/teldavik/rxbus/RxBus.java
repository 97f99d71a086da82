package com.teldavik.teldavik.rxbus;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * App-wide event bus: one serialized PublishSubject; events are plain strings.
 */
public class RxBus {
    private static final SerializedSubject<Object, Object> BUS = new SerializedSubject<>(PublishSubject.create());

    public static SerializedSubject<Object, Object> getRxBusSingleton() {
        return BUS;
    }
}
