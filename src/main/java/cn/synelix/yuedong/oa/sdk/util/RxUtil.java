/*
 * Packs the common request pipeline into one transformer, so it can be applied to any Response
 * stream in a single step.
 */
package cn.synelix.yuedong.oa.sdk.util;

import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.parser.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * The request chain of BasePresenterImpl.get(): reply checked, errors made ResponseThrowable,
     * work on io, results on the main thread.
     */
    public static <T extends Response> ObservableTransformer<T, T> applyIOWithError() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // map runs before onErrorResumeNext, so failures raised while checking the reply
                // are converted too. subscribeOn moves the upstream work onto io. observeOn comes
                // last, so results and converted errors both arrive on the main thread.
                return upstream.map(new ApiResponseFunc<T>())
                        .onErrorResumeNext(new ExceptionHandlerFunc<T>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
