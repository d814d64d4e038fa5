// Stand-in for React Native's Promise: what a native method hands back to JS. It settles once: the first
// resolve or reject wins, later calls are ignored. A run reads the outcome.
package com.facebook.react.bridge;

public class Promise {
    private boolean mSettled;
    private Object mValue;
    private String mCode;

    private synchronized boolean settle() {
        if (mSettled) {
            return false;
        }
        mSettled = true;
        return true;
    }

    public void resolve(Object value) {
        if (settle()) {
            mValue = value;
        }
    }

    public void reject(String code, String message, Throwable throwable) {
        if (settle()) {
            mCode = code;
        }
    }

    public void reject(String code, String message) {
        reject(code, message, null);
    }

    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage(), throwable);
    }

    public synchronized boolean isSettled() {
        return mSettled;
    }

    public boolean isRejected() {
        return isSettled() && mCode != null;
    }

    public Object getValue() {
        return mValue;
    }
}
