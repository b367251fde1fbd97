package cn.welbeno.comicbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.welbeno.stub.server.ComicServer;

/**
 * README's start command: Robolectric plays the Android host. It creates App from the manifest,
 * launches the manifest's launcher activity, starts each activity the app asks for, and runs the
 * main looper until the library shows comics from the comic server stand-in. Then it writes a
 * screenshot to target/start/screen.png and prints the screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("comic server stand-in at " + ComicServer.start());
    }

    @AfterClass
    public static void stopServer() {
        ComicServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's native graphics set themselves up on first use, and that set-up is not safe
        // from several threads at once. The app decodes covers (ImageLoader) and pages
        // (ComicPicLoader) with BitmapFactory.decodeFile on background threads, which reads the file
        // through its descriptor, a native path of its own: a resource decode alone left that path's
        // first use to those threads, and the JVM sometimes aborted. So decode a resource and then
        // a small PNG file here on the main thread first.
        File warmUp = File.createTempFile("warm-up", ".png");
        try (FileOutputStream out = new FileOutputStream(warmUp)) {
            BitmapFactory.decodeResource(app.getResources(), R.drawable.icon)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(warmUp.getPath());
        warmUp.delete();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        long deadline = System.currentTimeMillis() + 60_000;
        while (intent != null || !libraryShowsComics(activity)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the library showed no comics within a minute");
            }
            if (intent != null) {
                Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activity = Robolectric.buildActivity(next, intent).setup().get();
                System.out.println("started " + next.getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            intent = shadowOf(app).getNextStartedActivity();
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("visible text:");
        printText(decor);
    }

    private static boolean libraryShowsComics(Activity activity) {
        ListView list = activity == null ? null : (ListView) activity.findViewById(R.id.comiclib_list);
        // The list's footer counts as a row; comics make more.
        return list != null && list.isShown() && list.getCount() > list.getFooterViewsCount();
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
