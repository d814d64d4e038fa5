// Stand-in for React Native's HeadlessJsTaskConfig: the JS task's name and data (the stand-in keeps no
// timeout and no foreground rule).
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

public class HeadlessJsTaskConfig {
    private final String mTaskKey;
    private final WritableMap mData;

    public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout, boolean allowedInForeground) {
        mTaskKey = taskKey;
        mData = data;
    }

    public String getTaskKey() {
        return mTaskKey;
    }

    public WritableMap getData() {
        return mData;
    }
}
