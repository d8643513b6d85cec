package com.quadevio.crash;

/**
 * Entry points of functions implemented in native code
 */
public class NativeCaller {
    /**
     * Each method throws UnsatisfiedLinkError if its native library has not been loaded before the
     * call.
     */
    public static native int R(int c);

    public static native int I(int values[]);

    public static native String dynamickey();

    public static native String abc(int c);

    public static native boolean b();
}
