// Stand-in for Nearby Connections' DiscoveryOptions: holds the strategy (not acted on).
package com.google.android.gms.nearby.connection;

public class DiscoveryOptions {

    public DiscoveryOptions(Strategy strategy) {
    }
}
