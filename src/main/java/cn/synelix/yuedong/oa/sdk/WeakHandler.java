/*
 * A Handler bound to the main looper that holds its owner only through a WeakReference.
 */
package cn.synelix.yuedong.oa.sdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so pending messages do not keep a finished
 * screen alive. getOwner() is null once the owner is gone.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    /**
     * Messages can arrive after the owner has been collected, so callers must check the result for
     * null before using it.
     */
    public T getOwner() {
        return owner.get();
    }
}
