// Stand-in for Nearby Connections' ConnectionsClient: one endpoint (a generated id) in a registry
// shared by all clients of the process. Advertising registers the endpoint under its service id,
// discovery reports the endpoints registered under the same service id (now and later), a
// requested connection runs both sides' lifecycle callbacks and connects once both accepted,
// payloads go to the other side's PayloadCallback. Callbacks are posted to the main thread.
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionsClient {

    private static final Object registry = new Object();
    private static final Map<String, ConnectionsClient> advertisers = new LinkedHashMap<>(); // by endpoint id
    private static final List<ConnectionsClient> discoverers = new ArrayList<>();
    private static int endpointCount;

    // This client's side of a connection, pending or connected.
    private static class Side {
        final ConnectionsClient peer;
        final ConnectionLifecycleCallback lifecycle;
        boolean accepted;
        boolean connected;
        PayloadCallback payloadCallback;

        Side(ConnectionsClient peer, ConnectionLifecycleCallback lifecycle) {
            this.peer = peer;
            this.lifecycle = lifecycle;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String endpointId;
    private String advertisedName;
    private String advertisedServiceId;
    private ConnectionLifecycleCallback advertisingCallback;
    private String discoveryServiceId;
    private EndpointDiscoveryCallback discoveryCallback;
    private final Map<String, Side> sides = new HashMap<>(); // by the other side's endpoint id

    public ConnectionsClient() {
        synchronized (registry) {
            endpointId = String.format("%04X", ++endpointCount);
        }
    }

    /**
     * Failures carry a plain Exception whose message is the status name, whereas Nearby fails with
     * an ApiException holding the numeric status code.
     */
    private static Task<Void> failed(String status) {
        Task<Void> task = new Task<>();
        task.setException(new Exception(status));
        return task;
    }

    private void reportFound(ConnectionsClient advertiser) {
        EndpointDiscoveryCallback callback = discoveryCallback;
        String id = advertiser.endpointId;
        String name = advertiser.advertisedName;
        mainHandler.post(() -> callback.onEndpointFound(id, new DiscoveredEndpointInfo(name)));
    }

    private void reportResult(String peerId, Side side, int statusCode) {
        mainHandler.post(() -> side.lifecycle.onConnectionResult(peerId, new ConnectionResolution(new Status(statusCode))));
    }

    /**
     * The options, and with them the strategy, are ignored, whereas Nearby uses the strategy to
     * decide how devices may connect.
     */
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        synchronized (registry) {
            if (advertisers.containsKey(endpointId)) return failed("STATUS_ALREADY_ADVERTISING");
            advertisedName = name;
            advertisedServiceId = serviceId;
            advertisingCallback = callback;
            advertisers.put(endpointId, this);
            for (ConnectionsClient discoverer : discoverers) {
                if (discoverer != this && serviceId.equals(discoverer.discoveryServiceId)) discoverer.reportFound(this);
            }
        }
        return Task.forResult(null);
    }

    public void stopAdvertising() {
        synchronized (registry) {
            if (advertisers.remove(endpointId) == null) return;
            for (ConnectionsClient discoverer : discoverers) {
                if (discoverer != this && advertisedServiceId.equals(discoverer.discoveryServiceId)) {
                    EndpointDiscoveryCallback callback = discoverer.discoveryCallback;
                    discoverer.mainHandler.post(() -> callback.onEndpointLost(endpointId));
                }
            }
        }
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        synchronized (registry) {
            if (discoverers.contains(this)) return failed("STATUS_ALREADY_DISCOVERING");
            discoveryServiceId = serviceId;
            discoveryCallback = callback;
            discoverers.add(this);
            for (ConnectionsClient advertiser : advertisers.values()) {
                if (advertiser != this && serviceId.equals(advertiser.advertisedServiceId)) reportFound(advertiser);
            }
        }
        return Task.forResult(null);
    }

    public void stopDiscovery() {
        synchronized (registry) {
            discoverers.remove(this);
        }
    }

    // The other side is the advertiser endpointId; its advertising callback hears of the request.
    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        synchronized (registry) {
            ConnectionsClient peer = advertisers.get(endpointId);
            if (peer == null || peer == this) return failed("STATUS_ENDPOINT_UNKNOWN");
            if (sides.containsKey(endpointId)) return failed("STATUS_ALREADY_CONNECTED_TO_ENDPOINT");
            Side mine = new Side(peer, callback);
            Side theirs = new Side(this, peer.advertisingCallback);
            sides.put(endpointId, mine);
            peer.sides.put(this.endpointId, theirs);
            // The requested name is dropped because ConnectionInfo carries nothing here, whereas
            // Nearby hands it to the advertiser as the endpoint name.
            mainHandler.post(() -> mine.lifecycle.onConnectionInitiated(endpointId, new ConnectionInfo()));
            peer.mainHandler.post(() -> theirs.lifecycle.onConnectionInitiated(this.endpointId, new ConnectionInfo()));
        }
        return Task.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        synchronized (registry) {
            Side mine = sides.get(endpointId);
            if (mine == null || mine.accepted) return failed("STATUS_ENDPOINT_UNKNOWN");
            mine.accepted = true;
            mine.payloadCallback = payloadCallback;
            Side theirs = mine.peer.sides.get(this.endpointId);
            if (theirs.accepted) {
                mine.connected = true;
                theirs.connected = true;
                reportResult(endpointId, mine, ConnectionsStatusCodes.STATUS_OK);
                mine.peer.reportResult(this.endpointId, theirs, ConnectionsStatusCodes.STATUS_OK);
            }
        }
        return Task.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        synchronized (registry) {
            Side mine = sides.get(endpointId);
            if (mine == null || mine.connected) return failed("STATUS_ENDPOINT_UNKNOWN");
            sides.remove(endpointId);
            Side theirs = mine.peer.sides.remove(this.endpointId);
            reportResult(endpointId, mine, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
            mine.peer.reportResult(this.endpointId, theirs, ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        }
        return Task.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        synchronized (registry) {
            Side mine = sides.get(endpointId);
            if (mine == null || !mine.connected) return failed("STATUS_ENDPOINT_UNKNOWN");
            Side theirs = mine.peer.sides.get(this.endpointId);
            // Only onPayloadReceived is called here, whereas Nearby also reports transfer progress
            // through onPayloadTransferUpdate.
            mine.peer.mainHandler.post(() -> theirs.payloadCallback.onPayloadReceived(this.endpointId, payload));
        }
        return Task.forResult(null);
    }

    public Task<Void> sendPayload(List<String> endpointIds, Payload payload) {
        Task<Void> task = Task.forResult(null);
        for (String id : endpointIds) {
            Task<Void> sent = sendPayload(id, payload);
            if (!sent.isSuccessful()) task = sent;
        }
        return task;
    }

    // The other side hears onDisconnected; this side does not.
    public void disconnectFromEndpoint(String endpointId) {
        synchronized (registry) {
            Side mine = sides.remove(endpointId);
            if (mine == null) return;
            Side theirs = mine.peer.sides.remove(this.endpointId);
            if (mine.connected) {
                mine.peer.mainHandler.post(() -> theirs.lifecycle.onDisconnected(this.endpointId));
            }
        }
    }

    public void stopAllEndpoints() {
        synchronized (registry) {
            stopAdvertising();
            stopDiscovery();
            for (String id : new ArrayList<>(sides.keySet())) disconnectFromEndpoint(id);
        }
    }
}
