/*
 * Stand-in for Google Play services (the Wearable data layer on a paired phone and watch), which no
 * machine here has: sends a message to a connected node. The node runs this same app: the data layer
 * starts, on the main thread, each of its services that declares the action BIND_LISTENER, and
 * WearableListenerService hands the message to onMessageReceived.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    public static final String BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";
    public static final String EXTRA_PATH = "com.google.android.gms.wearable.PATH";
    public static final String EXTRA_DATA = "com.google.android.gms.wearable.DATA";

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            final String path, final byte[] data) {
        if (!client.isConnected() || !Wearable.NodeApi.connected.contains(nodeId)) {
            return new PendingResult<>(new SendMessageResult(new Status(false)));
        }
        final Context context = client.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent listener = new Intent(BIND_LISTENER).setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(listener, 0)) {
                context.startService(new Intent(listener)
                        .setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                        .putExtra(EXTRA_PATH, path).putExtra(EXTRA_DATA, data));
            }
        });
        return new PendingResult<>(new SendMessageResult(new Status(true)));
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
