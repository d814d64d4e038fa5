// Stand-in for React Native's Dynamic: one value of a JS map, read as the type it holds.
package com.facebook.react.bridge;

public final class Dynamic {
    private final Object mValue;

    Dynamic(Object value) {
        mValue = value;
    }

    public ReadableType getType() {
        return Arguments.typeOf(mValue);
    }

    public boolean asBoolean() {
        return (Boolean) mValue;
    }

    public double asDouble() {
        return ((Number) mValue).doubleValue();
    }

    public int asInt() {
        return ((Number) mValue).intValue();
    }

    public String asString() {
        return (String) mValue;
    }

    public ReadableArray asArray() {
        return (ReadableArray) mValue;
    }

    public ReadableMap asMap() {
        return (ReadableMap) mValue;
    }
}
