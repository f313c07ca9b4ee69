/*
 * Walks a ReadableMap key by key and copies each value by its reported type, recursing into nested
 * maps and arrays. The result holds only Java types, so it can be used without the bridge's typed
 * getters.
 */
package com.ixnotec.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts React Native maps and arrays to plain Java maps and lists.
 */
public class ConversionUtil {

    /** Copies the map, nested maps as Maps and arrays as Lists; numbers become Doubles. */
    public static Map<String, Object> toMap(ReadableMap readableMap) {
        Map<String, Object> map = new HashMap<>();
        // A null map yields an empty HashMap rather than null, so callers can always iterate the
        // result.
        if (readableMap == null) return map;
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // Null values are kept under their key (HashMap allows them), so containsKey
                    // still reports the key.
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, readableMap.getBoolean(key));
                    break;
                // All numbers are read as double, so an integer 3 from JS arrives as the Double
                // 3.0.
                case Number:
                    map.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    map.put(key, toMap(readableMap.getMap(key)));
                    break;
                case Array:
                    map.put(key, toList(readableMap.getArray(key)));
                    break;
            }
        }
        return map;
    }

    /**
     * Mirrors toMap for arrays: it keeps index order and converts each element by its type, so
     * nested arrays of maps round-trip.
     */
    private static List<Object> toList(ReadableArray readableArray) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    list.add(null);
                    break;
                case Boolean:
                    list.add(readableArray.getBoolean(i));
                    break;
                case Number:
                    list.add(readableArray.getDouble(i));
                    break;
                case String:
                    list.add(readableArray.getString(i));
                    break;
                case Map:
                    list.add(toMap(readableArray.getMap(i)));
                    break;
                case Array:
                    list.add(toList(readableArray.getArray(i)));
                    break;
            }
        }
        return list;
    }
}
