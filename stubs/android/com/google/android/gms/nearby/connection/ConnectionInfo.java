// Stand-in for Nearby Connections' ConnectionInfo: passed to onConnectionInitiated; the app reads
// nothing from it.
package com.google.android.gms.nearby.connection;

public class ConnectionInfo {
}
