// Stand-in for React Native's ReadableMap: a map that JS passed in.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    Dynamic getDynamic(String name);

    /** Plain Java: nested maps as HashMap, arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
