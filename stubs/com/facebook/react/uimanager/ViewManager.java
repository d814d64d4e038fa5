// Stand-in for React Native's ViewManager: creates a native view under a React tag, sets JS props through
// the manager's @ReactProp setters, hands commands on and drops the view, as React Native's UI side does.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    public void onDropViewInstance(T view) {}

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {}

    /** Each prop goes to the setter that @ReactProp names it on; a null value sets the type's default. */
    public void updateProperties(T view, ReadableMap props) {
        Map<String, Object> values = props.toHashMap();
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !values.containsKey(prop.name())) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[1];
            Object value = values.get(prop.name());
            if (type == int.class) {
                value = value == null ? 0 : ((Number) value).intValue();
            } else if (type == float.class) {
                value = value == null ? 0f : ((Number) value).floatValue();
            } else if (type == boolean.class) {
                value = value != null && (Boolean) value;
            } else if (type == ReadableArray.class) {
                value = props.getDynamic(prop.name()).asArray();
            }
            try {
                setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Error while updating prop " + prop.name(), e);
            }
        }
    }
}
