// Stand-in for React Native's WritableNativeMap, kept in Java here.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
