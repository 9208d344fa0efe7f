package com.evdalin.qianshoulove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. Starts the backend stand-in (AppTest), launches the manifest's launcher
 * activity as Android does and prints what the screen shows. Run by `mvn -B test -Pstart`; not part of the tests.
 */
public class StartApp extends AppTest {
    /** Starts the launcher activity that the manifest names. */
    static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + backend.baseUrl());
        Activity activity = launch();
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println(activity.getClass().getSimpleName() + " finished and started " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + visibleTexts(activity.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) System.out.println("dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
    }
}
