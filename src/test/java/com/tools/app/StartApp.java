/*
 * Runs the app in Robolectric and reports where it ends up after a set time. It launches the
 * launcher activity or a named class, then steps the main looper in 100 ms slices and launches
 * each activity the app starts, so the last one launched is on top. It prints the top screen's
 * visible texts and renders its view tree into a 720×1280 PNG. @LazyApplication defers creating
 * the Application until it is first asked for, so the optional local server starts before the app.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in Robolectric from its manifest (the Application, then the
 * launcher activity, or the activity named by -Dstart.activity), runs the main looper for -Dstart.seconds,
 * following the activities the app starts, then prints the visible texts of the screen on top and writes
 * its PNG to -Dstart.png (default target/screen.png). -Dstart.data=DIR starts the local stand-in server
 * on the port of the server base URL setting, answering from that data directory, before the Application starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Nothing before this line asks for the application, so the server below is listening
        // before the Application is created.
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            TestServer.start(new File(data));
        }
        Intent intent;
        String name = System.getProperty("start.activity", "");
        // Without -Dstart.activity, the manifest's launcher entry is used, so the run starts where
        // the app itself would start.
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // An explicit intent built from a fully qualified class name; an unknown name throws
            // ClassNotFoundException.
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // A value that is not a whole number makes parseInt throw, and the run stops.
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "8"));
        Activity top = launch(intent);
        // Runs seconds × 10 steps of 100 ms, for example 80 steps, or eight seconds of looper
        // time, for the default of 8.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Only one started activity is taken per step. Intents without a component, which
            // cannot be resolved to a class here, are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("START: " + next.getComponent().getClassName());
                top = launch(next);
            }
        }
        // "(finishing)" shows when the top screen has already asked to close.
        System.out.println("SCREEN: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        View root = top.getWindow().getDecorView();
        printTexts(root);
        // An exact measure and layout at 720×1280 give the view tree the same size as the bitmap
        // it is drawn into. Under NATIVE graphics mode, drawing produces real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder of the output path must already exist, or opening the file fails.
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must be explicit.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing; other views only pass their children on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
