/*
 * Observer base that registers each subscription with RxDisposableManager under the observer's
 * tag, so all requests for a tag can be cancelled together. On error it expects a
 * ResponseThrowable: for code 403 it posts a marker string on RxBus, then calls the protected
 * onError(ResponseThrowable) hook for subclasses.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.sdk.util.RxBus;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.disposables.Disposable;

public abstract class ProcessObserver<T> extends RxObserver<T> {


    private boolean isShowDialog;

    /**
     * This one-argument form sets isShowDialog to true.
     */
    public ProcessObserver(String tag) {
        super(tag);
        this.isShowDialog = true;

    }

    public ProcessObserver(String tag, boolean isShowDialog) {
        super(tag);
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The superclass runs first; the Disposable is then filed under tag so
        // RxDisposableManager.clear(tag) can cancel it.
        super.onSubscribe(d);
        RxDisposableManager.getInstance().add(tag, d);
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        try {
            // The cast assumes the error was already converted by ExceptionHandler. Any other type
            // throws ClassCastException, which the empty catch swallows, so neither the bus post
            // nor the hook runs; exceptions from the hook are swallowed too.
            if (((ResponseThrowable) e).getCode() == 403) {
                LogUtils.d(e.getMessage());
                // The event text is "403ERROR:" followed by the message, e.g. "403ERROR:时间14:05"
                // for a 403 that carried a token time.
                RxBus.get().post("403ERROR:"+e.getMessage());
            }
            onError((ResponseThrowable) e);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    /**
     * Empty by default; override it to react to a normalised error.
     */
    protected void onError(ResponseThrowable ex) {

    }

}
