/*
 * Stand-in for Google Play services (the Wearable data layer on a paired phone and watch), which no
 * machine here has. The peer node runs this same app, so what is sent to a connected node reaches
 * this app's own listener services.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import java.util.Arrays;

public final class Wearable {
    public static final Api API = new Api();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }

    /** Stands for the pairing: the nodes with these ids become the connected ones; none unpairs all. */
    public static void pair(String... nodeIds) {
        NodeApi.connected = Arrays.asList(nodeIds);
    }
}
