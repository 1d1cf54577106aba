/*
 * Groups subscriptions by a string tag, one CompositeDisposable per tag, so all of a tag's
 * requests can be cancelled together. ProcessObserver adds each subscription when it is
 * subscribed; clear disposes the group and forgets the tag.
 */
package cn.synelix.yuedong.oa.sdk.http;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RxDisposableManager {
    private static RxDisposableManager instance;
    /**
     * A plain HashMap, and only getInstance is synchronized; add and clear have no locking of
     * their own.
     */
    private Map<String, CompositeDisposable> disposableMap = new HashMap<>();

    private RxDisposableManager() {

    }

    public static synchronized RxDisposableManager getInstance() {
        if (instance == null) {
            instance = new RxDisposableManager();
        }
        return instance;
    }

    public void add(String tag, Disposable disposable) {
        // The same tag again joins the existing group instead of replacing it.
        if (disposableMap.containsKey(tag)) {
            disposableMap.get(tag).add(disposable);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            disposableMap.put(tag, compositeDisposable);
        }
    }

    public void clear(String tag) {
        if (disposableMap.keySet().contains(tag)) {
            // CompositeDisposable.clear disposes every member; removing the entry means a later
            // add for this tag starts a fresh group.
            disposableMap.get(tag).clear();
            disposableMap.remove(tag);
        }
    }
}
