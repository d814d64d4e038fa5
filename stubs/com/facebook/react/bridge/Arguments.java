// Stand-in for React Native's Arguments: new maps and arrays for JS, and a JS map as a Bundle.
package com.facebook.react.bridge;

import android.os.Bundle;

public final class Arguments {
    private Arguments() {}

    /**
     * Returns a JavaOnlyMap, where React Native's Arguments.createMap returns a native-backed
     * WritableNativeMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * Likewise returns a JavaOnlyArray, where React Native gives a WritableNativeArray.
     */
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** JS numbers become doubles, nested maps Bundles, arrays ArrayLists, null a null String. */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            Dynamic value = readableMap.getDynamic(key);
            switch (value.getType()) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, value.asBoolean());
                    break;
                case Number:
                    bundle.putDouble(key, value.asDouble());
                    break;
                case String:
                    bundle.putString(key, value.asString());
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(value.asMap()));
                    break;
                case Array:
                    bundle.putSerializable(key, value.asArray().toArrayList());
                    break;
            }
        }
        return bundle;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static Object toPlainJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
