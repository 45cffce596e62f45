/*
 * The start: plays the host's part (the Android launcher) under Robolectric. It starts the
 * stand-in HotelService, writes the BookingSetting settings that point the app at it, opens the
 * screen named by -Dscreen with the extras given as -Dextra.NAME=value, waits for its requests and
 * prints what the screen shows. Run as the README says; it is not one of the tests.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HotelService service = new HotelService(Integer.getInteger("port", 0));
        service.settings(RuntimeEnvironment.getApplication());
        System.out.println("stand-in service: " + service.url());

        // AsyncTasks run on a pool whose running tasks are counted, so the wait below knows when
        // every request is answered.
        final AtomicInteger running = new AtomicInteger();
        final ExecutorService pool = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                running.incrementAndGet();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                });
            }
        });

        Class<? extends Activity> screen = Class.forName("com.jalvotra.hotel." + System.getProperty("screen"))
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String name = p.getKey().toString();
            if (name.startsWith("extra.")) {
                intent.putExtra(name.substring(6), p.getValue().toString());
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(50);
            looper.idleFor(Duration.ofMillis(50));
        } while ((running.get() > 0 || !looper.isIdle()) && System.currentTimeMillis() < end);

        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getMessage());
        }
        service.stop();
        pool.shutdown();
    }

    /** Prints each shown text (or hint), and each picture as the colour of its first pixel. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println(String.format("[gambar %dx%d #%06X]", picture.getWidth(), picture.getHeight(),
                    picture.getPixel(0, 0) & 0xFFFFFF));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
