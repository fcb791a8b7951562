/*
 * Opens the app's first launcher activity under Robolectric, then prints every visible TextView in
 * its window, depth first, as its simple class name and text. start resolves the launcher intent
 * and builds the activity through setup. Before printing, it waits and runs the main looper so
 * that work posted during creation has already changed the screen.
 */
package se.zalrinia.android.alarmwear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command: opens the app's first launcher entry under Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Peer.app().getPackageName());
        // Takes the first match in the package manager's order; with no launcher entry, get(0)
        // throws and the run fails.
        ActivityInfo entry = Peer.app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        main.setClassName(entry.packageName, entry.name);
        Activity activity = Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), main)
                .setup().get();
        // Sleeping first gives the activity's background threads time to post their results, which
        // the idle below then runs.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + entry.name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, so only what is on screen gets
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
