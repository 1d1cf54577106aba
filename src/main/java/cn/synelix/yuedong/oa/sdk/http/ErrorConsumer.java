/*
 * RxJava Consumer redeclared under its own name with the same accept signature.
 */
package cn.synelix.yuedong.oa.sdk.http;

import io.reactivex.functions.Consumer;

public interface ErrorConsumer<T> extends Consumer<T> {
    void accept(T t) throws Exception;
}
