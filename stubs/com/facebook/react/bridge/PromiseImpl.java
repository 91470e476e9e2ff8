// Stand-in for React Native's PromiseImpl: settles through the two JS callbacks; a rejection
// gives {code, message}.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        mReject.invoke(JavaOnlyMap.of("code", code, "message", message));
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable) {
        // Code stays null here; React Native uses EUNSPECIFIED.
        reject(null, throwable.getMessage());
    }
}
