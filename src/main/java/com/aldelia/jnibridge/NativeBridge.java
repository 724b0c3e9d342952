package com.aldelia.jnibridge;

/**
 * Hands plug-in events to the game's native code: the event goes as its JSON text, which its
 * toString gives.
 */
public class NativeBridge {
    public static void emit(String name, Object event) {
        // A null event throws NullPointerException here, before any native call is made.
        nativeEmit(name, event.toString());
    }

    private static native void nativeEmit(String name, String jsonString);
}
