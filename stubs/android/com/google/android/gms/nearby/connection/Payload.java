// Stand-in for Nearby Connections' Payload: a bytes payload.
package com.google.android.gms.nearby.connection;

public class Payload {

    private final byte[] bytes;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes);
    }

    public byte[] asBytes() {
        return bytes;
    }
}
