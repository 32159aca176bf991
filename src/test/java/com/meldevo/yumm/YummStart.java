package com.meldevo.yumm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnonor.wasabi.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the game in Robolectric, its Android host here. Run with: mvn test -Dtest=YummStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YummStart {
    @Test
    public void start() throws Exception {
        // The device id comes from the clock, so each run shows up as a new device.
        Host.server("device-" + System.currentTimeMillis());
        YummNativeActivity game = Robolectric.buildActivity(YummNativeActivity.class).setup().get();
        // 1100 ms takes the game past the 1000 ms splash.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Either log message ends the wait, so a failed initialisation still gives a picture.
        Host.await(() -> Host.logged("wasabi", "intialized") || Host.logged("wasabi", "Unable to initialize"));
        View window = game.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/yumm-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + file.getAbsolutePath());
        ShadowLog.getLogsForTag("wasabi").forEach(log -> System.out.println("Wasabi: " + log.msg));
    }
}
