// Stand-in for Google Nearby: one ConnectionsClient per Context, all of them in one in-process
// registry (see ConnectionsClient).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

import java.util.Map;
import java.util.WeakHashMap;

public class Nearby {

    private static final Map<Context, ConnectionsClient> clients = new WeakHashMap<>();

    public static synchronized ConnectionsClient getConnectionsClient(Context context) {
        ConnectionsClient client = clients.get(context);
        if (client == null) {
            client = new ConnectionsClient();
            clients.put(context, client);
        }
        return client;
    }
}
