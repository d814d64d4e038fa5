// Stand-in for React Native's ReactActivityDelegate: loading the main component asks the application's
// ReactNativeHost for its context (which creates the packages' modules once) and runs the component on
// the JS side; the resumed activity becomes the context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.appregistry.AppRegistry;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected ReactContext getReactContext() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactApplicationContext();
    }

    public void onCreate(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        getReactContext().getJSModule(AppRegistry.class).runApplication(appKey, Arguments.createMap());
    }

    public void onResume() {
        getReactContext().onHostResume(mActivity);
    }

    public void onDestroy() {
        getReactContext().onHostDestroy(mActivity);
    }
}
