// Stand-in for Nearby Connections' AdvertisingOptions: holds the strategy (not acted on).
package com.google.android.gms.nearby.connection;

public class AdvertisingOptions {

    public AdvertisingOptions(Strategy strategy) {
    }
}
