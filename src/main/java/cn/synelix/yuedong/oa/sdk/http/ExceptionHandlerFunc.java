/*
 * Error-mapping function for onErrorResumeNext. It replaces any upstream Throwable with the result
 * of ExceptionHandler.handleException and re-emits that as an error, so subscribers receive the
 * converted error rather than the original.
 */
package cn.synelix.yuedong.oa.sdk.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Turns every error of a request chain into a ResponseThrowable (see ExceptionHandler).
 */
public class ExceptionHandlerFunc<T> implements Function<Throwable, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
