package com.aldelia.plugin;

/**
 * What the game's native stand-in received; loading this class loads the stand-in.
 */
class NativeRecord {
    static {
        // A static initializer, so the library is loaded before the first call to drain.
        System.loadLibrary("game");
    }

    /** The lines received since the last call, one per native call. */
    static native String drain();
}
