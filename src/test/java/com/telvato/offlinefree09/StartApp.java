/*
 * Starts the app the way a launcher would: it takes the launch intent from the package manager,
 * builds that activity with both storage permissions granted, waits for it to start its next
 * screen and builds MainActivity14 from that intent. It then waits until the third home row has an
 * adapter and at least one child, and prints every visible text in the window.
 */
package com.telvato.offlinefree09;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches the manifest's launcher activity against the stand-in server, lets
 * it open the main screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startStandIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name from the launch intent, so the test starts whatever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("Started " + launcherClass.getSimpleName());

        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the splash to open the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash's intent is only recorded, so it is built into the main screen here.
        Activity main = Robolectric.buildActivity(MainActivity14.class, next[0]).setup().get();
        RecyclerView[] rows = {main.findViewById(R.id.rvHot), main.findViewById(R.id.rvPopular), main.findViewById(R.id.rvCompleted)};
        // Only rvCompleted is waited on; the other two rows are printed in whatever state they are
        // in by then.
        TestSupport.waitUntil("the home rows", () -> rows[2].getAdapter() != null && rows[2].getChildCount() > 0);
        System.out.println("MainActivity14 shows:");
        for (String text : TestSupport.visibleTexts(main)) {
            System.out.println("  " + text);
        }
    }
}
