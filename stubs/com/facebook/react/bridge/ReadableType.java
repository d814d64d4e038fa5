// Stand-in for React Native's ReadableType: the kinds of value a JS map or array holds.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
