// Stand-in for React Native's ReactContext. There is no JS engine here: getJSModule returns an object that
// records (and logs) each call, module, method and arguments, in jsCalls, where a run reads it. It holds the
// native modules and view managers that the host registered, and the current (resumed) activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    /** One call made to the JS side. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.toString(args);
        }
    }

    public final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void register(List<NativeModule> nativeModules, List<ViewManager> viewManagers) {
        for (NativeModule nativeModule : nativeModules) {
            mNativeModules.put(nativeModule.getName(), nativeModule);
        }
        mViewManagers.addAll(viewManagers);
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public List<NativeModule> getNativeModules() {
        return new ArrayList<>(mNativeModules.values());
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /**
     * Always true in this stub; React Native's gives false once the instance is gone or destroyed.
     */
    public boolean hasActiveReactInstance() {
        return true;
    }

    /**
     * No JS runs: each call is only recorded and logged, and it returns null, so a JS module
     * method with a primitive return type throws NullPointerException.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    JSCall call = new JSCall(jsInterface.getSimpleName(), method.getName(),
                            args == null ? new Object[0] : args);
                    jsCalls.add(call);
                    Log.i("ReactNativeJS", "JS call " + call);
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only stores the activity; React Native's also notifies the registered lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
