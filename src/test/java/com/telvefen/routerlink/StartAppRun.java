/*
 * Boots the activity that the launcher intent names, with native graphics, and keeps the app's
 * services running alongside it, so the saved picture shows the screen after background work has
 * run. Robolectric only records startService requests. The loop therefore pulls each recorded
 * intent and builds that service itself, then calls MainScreenTest.step. The running set keeps a
 * service from being created twice when the app asks for it again.
 */
package com.telvefen.routerlink;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its launcher for 12 s, draws target/main-screen.png; only with -Drun.app=true */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-hdpi")
public class StartAppRun {

    @Test
    public void run() throws Exception {
        // This is an assumption rather than an assertion, so without the property the test is
        // reported as skipped, not failed.
        Assume.assumeTrue(Boolean.getBoolean("run.app"));
        StandInServer server = MainScreenTest.onLoopbackWifi();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launcher entry, so the test follows
        // whichever activity is declared there; setup runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Set<String> running = new HashSet<>();
        for (int i = 0; i < 120; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            // add returns false for a class already started, so a repeated request is consumed but
            // not built again; each pass handles at most one request.
            if (started != null && running.add(started.getComponent().getClassName())) {
                // No start flags, start id 1.
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
            }
            MainScreenTest.step();
        }
        View root = activity.getWindow().getDecorView();
        // Width and height are read after layout; a zero-sized view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
