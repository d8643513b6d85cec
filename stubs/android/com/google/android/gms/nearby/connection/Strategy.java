// Stand-in for Nearby Connections' Strategy: the topology constant the app passes (not acted on).
package com.google.android.gms.nearby.connection;

public class Strategy {

    public static final Strategy P2P_CLUSTER = new Strategy();

    private Strategy() {
    }
}
