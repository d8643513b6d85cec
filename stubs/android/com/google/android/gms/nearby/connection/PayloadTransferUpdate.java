// Stand-in for Nearby Connections' PayloadTransferUpdate: the type onPayloadTransferUpdate takes;
// the stand-in delivers byte payloads whole and sends no updates.
package com.google.android.gms.nearby.connection;

public class PayloadTransferUpdate {
}
