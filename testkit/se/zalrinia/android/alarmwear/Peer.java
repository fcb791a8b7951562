package se.zalrinia.android.alarmwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' side of the data layer stand-in: what the system of the peer node does. */
final class Peer {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and gives the apps' background threads time, until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Sends a message from the node "peer", which must be paired, as the phone side would. */
    static void send(String path, Object message) throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(app()).addApi(Wearable.API).build();
        client.blockingConnect();
        assertTrue(Wearable.MessageApi.sendMessage(client, "peer", path,
                Utils.getInstance().obj2bytes(message)).await().getStatus().isSuccess());
    }

    /** Runs each listener service that the data layer started for a message; returns their intents. */
    static List<Intent> deliver() throws Exception {
        until(() -> shadowOf(app()).peekNextStartedService() != null);
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; started.add(intent)) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        return started;
    }

    /** Opens, as the system would, the activity that the app asked for last, which must be of this type. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
