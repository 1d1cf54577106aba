/*
 * Lets callers chain several string or boolean writes and commit them together with a single
 * apply() call.
 */
package cn.synelix.yuedong.oa.sdk.util;

/**
 * Chainable writes to the app's key/value store; apply() writes them.
 */
public interface ISharedPreferencesHelper {
    ISharedPreferencesHelper save(String key, String value);

    ISharedPreferencesHelper save(String key, boolean value);

    void apply();
}
