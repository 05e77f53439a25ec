package com.bririvel.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.BaseStation;

/**
 * The app's start command (see README.md): runs the app under Robolectric as Android would,
 * MyApplication and then the manifest's launcher activity, with the stand-ins of stubs/ serving on
 * loopback: the phone-list and imprint service, listing one base station at 127.0.0.2 (PIN 1234,
 * handsets Kitchen and Hall). The phone's Wi-Fi is the system property ssid; an empty one is no
 * Wi-Fi. It prints what the start screen shows and draws it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        BaseStation base = base("127.0.0.2", "1234");
        base.addHandset(1, "Kitchen", "Anna", true);
        base.addHandset(2, "Hall", "Ben", true);
        String ssid = System.getProperty("ssid", "HomeNet");
        wifi(ssid.isEmpty() ? null : ssid);

        Activity start = launch();
        View screen = start.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("\n=== " + start.getClass().getSimpleName() + " shows ===\n" + texts(screen)
                + "=== drawn to target/start-screen.png ===\n");
    }
}
