/*
 * Observer with empty callbacks, except onError, which logs the message under the caller's tag.
 * Subclasses override only the callbacks they need.
 */
package cn.synelix.yuedong.oa.sdk.http;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer of the sdk; tag names the screen that made the request.
 */
public class RxObserver<T> implements Observer<T> {
    protected String tag;

    public RxObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is only logged here; it is not rethrown or shown to the user.
        Log.e(tag, "request failed: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
