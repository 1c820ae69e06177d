package cn.lordevia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.view.MainActivity;

/**
 * The start command (see README): starts the app as Android would under Robolectric, prints what
 * the main screen shows and saves a screenshot of it. The host's part, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        MainActivity main = AndroidHost.launch();
        View list = main.findViewById(R.id.main_layout);
        AndroidHost.waitFor(() -> AndroidHost.visibleTexts(list).size() > 5, 15000);
        View screen = main.getWindow().getDecorView();
        System.out.println("== main screen ==");
        for (String text : AndroidHost.visibleTexts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
