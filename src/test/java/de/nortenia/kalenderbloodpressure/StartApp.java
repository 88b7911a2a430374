package de.nortenia.kalenderbloodpressure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would and leaves it on the start screen, writing what the screen
 * shows to target/start-screen.png. Not part of the test run: the README's start command runs it
 * by name.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            View decor = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
