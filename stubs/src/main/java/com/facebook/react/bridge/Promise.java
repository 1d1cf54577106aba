/*
 * Stand-in for React Native's Promise: how a native method answers a JavaScript promise.
 */
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message);
}
