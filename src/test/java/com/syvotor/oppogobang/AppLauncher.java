package com.syvotor.oppogobang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the Android host would, with Robolectric as the host: fires the manifest's
 * MAIN/LAUNCHER intent, starts each activity that is started, hands each result back to its caller,
 * shows the top one on a 466x466 watch screen, writes it to target/screen.png and prints its name.
 * -Dclicks=a,b,... clicks views by id name (btn_confirm, menu, dl_com2, ...) or taps at a point of
 * the screen (233x233) before the screen is written. Not part of the default test run:
 * mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w233dp-h233dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * At xhdpi (2x), 466 px is the 233dp screen of the qualifiers.
     */
    private static final int SIZE = 466;

    /**
     * One started activity, its caller and its request code. A code below 0 means no result is
     * expected.
     */
    private static class Record {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /**
     * The last element is the top activity.
     */
    private final List<Record> stack = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Request code -1: the first activity returns no result.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        settle();
        // An unset property splits into one empty entry, which is skipped below.
        for (String click : System.getProperty("clicks", "").split(",")) {
            // Once every activity has finished, there is nothing left to click.
            if (click.isEmpty() || stack.isEmpty()) {
                continue;
            }
            Activity top = top();
            if (click.matches("\\d+x\\d+")) {
                String[] xy = click.split("x");
                GameTestSupport.press(top.getWindow().getDecorView(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else {
                // The id name is looked up in the top activity's package.
                top.findViewById(top.getResources().getIdentifier(click, "id", top.getPackageName())).performClick();
            }
            settle();
        }
        if (stack.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        Activity top = top();
        View decor = top.getWindow().getDecorView();
        // Measured and laid out exactly SIZE square, so the picture has that size whatever layout
        // ran before.
        decor.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("top activity: " + top.getClass().getName());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void start(Intent intent, Activity caller, int requestCode) throws Exception {
        Record record = new Record();
        // Only explicit intents work, since the class is taken from the component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume.
        record.controller = Robolectric.buildActivity(type, intent).setup();
        record.caller = caller;
        record.requestCode = requestCode;
        stack.add(record);
    }

    /**
     * Runs the queued work (the AI's worker, then the main looper) and follows what it started or
     * finished, until nothing changes.
     */
    private void settle() throws Exception {
        // Each pass handles one change, because one start or finish can trigger the next.
        boolean changed = true;
        while (changed) {
            GameTestSupport.awaitWorker();
            // Runs main-looper tasks that fall due within one second of virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only the top activity is asked what it started.
            ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            changed = started != null;
            if (changed) {
                // A new start is followed first. Finishing activities are looked at in a later
                // pass.
                start(started.intent, top(), started.requestCode);
                continue;
            }
            for (Record record : stack) {
                Activity activity = record.controller.get();
                if (activity.isFinishing()) {
                    // The list changes during the loop, so the loop stops right after the removal.
                    stack.remove(record);
                    record.controller.pause().stop().destroy();
                    // A result goes back only when one was requested and the caller is not
                    // finishing itself.
                    if (record.requestCode >= 0 && !record.caller.isFinishing()) {
                        shadowOf(record.caller).callOnActivityResult(record.requestCode,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    changed = true;
                    break;
                }
            }
        }
    }
}
