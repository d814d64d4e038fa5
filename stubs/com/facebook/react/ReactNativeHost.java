// Stand-in for React Native's ReactNativeHost: builds one ReactApplicationContext and, once, the native
// modules and view managers of every package that getPackages() returns.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactApplicationContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                mReactContext.register(reactPackage.createNativeModules(mReactContext),
                        reactPackage.createViewManagers(mReactContext));
            }
        }
        return mReactContext;
    }
}
