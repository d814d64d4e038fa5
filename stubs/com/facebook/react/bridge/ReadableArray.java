// Stand-in for React Native's ReadableArray: an array that JS passed in.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);

    /** Plain Java: nested maps as HashMap, arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}
