/*
 * Base presenter holding a model, a view and a disposable set, all assigned by setModelView;
 * subclasses must call it before onDestroy, because mSubscriptions is null until then. get wraps a
 * response stream: ApiResponseFunc maps each item, ExceptionHandlerFunc supplies the replacement
 * stream when an error occurs, the work subscribes on the io scheduler, and results arrive on the
 * Android main thread.
 */
package cn.synelix.yuedong.oa.sdk.base;

import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.parser.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public abstract class BasePresenterImpl<M extends BaseModel, V extends BaseView> implements BasePresenter {

    protected String TAG = getClass().getName();

    public M model;
    public V view;

    @Override
    public void onDestroy() {
        mSubscriptions.clear();
    }

    protected CompositeDisposable mSubscriptions;

    protected void setModelView(M model, V view) {
        this.model = model;
        this.view = view;
        mSubscriptions = new CompositeDisposable();
    }

    public <T extends Response> Observable<T> get(Observable<T> observable) {
        return observable.map(new ApiResponseFunc<T>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
