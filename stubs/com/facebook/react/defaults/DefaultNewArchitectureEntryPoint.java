// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the stand-in has no Fabric renderer.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    public static boolean fabricEnabled = false;

    private DefaultNewArchitectureEntryPoint() {}
}
