package com.ixtanix.mitiviin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.mitiviin.Activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

/**
 * Starts the app (ANDROID.md §5): `mvn -q test -Dtest=RunApp` starts the stand-in server and the TV
 * box's start activity, follows the activities it starts while the clock runs at real pace, then
 * prints the texts on the last screen and writes target/screen-&lt;Activity&gt;.png.
 * -Dactivity=.VodActivity (or a full class name) starts another activity; -Dqualifiers=... another
 * screen than a 960x540 dp TV.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w960dp-h540dp-land-television-mdpi"));
        // The user grants what the start activity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String name = System.getProperty("activity", StartupActivity.class.getName());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                name.startsWith(".") ? "com.ixtanix.mitiviin" + name : name);
        Activity activity;
        do {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getName());
            for (int ms = 0; ms < 10_000 && !activity.isFinishing(); ms += 50) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        } while (activity.isFinishing() && intent != null && intent.getComponent() != null);
        View decor = activity.getWindow().getDecorView();
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String file = "target/screen-" + activity.getClass().getSimpleName() + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
