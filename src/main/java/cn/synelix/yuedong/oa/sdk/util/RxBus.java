/*
 * Keeps one process-wide processor: every post goes into it and every typed stream reads from it.
 */
package cn.synelix.yuedong.oa.sdk.util;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * App-wide event bus. Subscribers get the events posted after they subscribe, of the type they
 * ask for.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * toSerialized lets post() be called from several threads at once, while subscribers still get
     * events one at a time.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Flowable<T> toFlowable(Class<T> type) {
        // ofType keeps events that are instances of the type, so a subclass event also reaches
        // subscribers of its superclass.
        return bus.ofType(type);
    }
}
