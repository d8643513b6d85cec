// Stand-in for Nearby Connections' ConnectionResolution: the status of a connection attempt.
package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

public class ConnectionResolution {

    private final Status status;

    public ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
