// Stand-in for React Native's ReadableMap.
package com.facebook.react.bridge;

/**
 * Declares only part of React Native's ReadableMap, which also has getDouble, isNull and
 * toHashMap.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
