// Stand-in for Nearby Connections' DiscoveredEndpointInfo: the name a found endpoint advertises.
package com.google.android.gms.nearby.connection;

public class DiscoveredEndpointInfo {

    private final String endpointName;

    public DiscoveredEndpointInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
