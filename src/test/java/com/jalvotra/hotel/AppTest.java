package com.jalvotra.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.HotelService;

/**
 * Runs each test against the stand-in service, with the settings the start writes. AsyncTasks
 * run at once, so a screen's request is answered once the screen has started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    HotelService service;
    SharedPreferences settings;

    @Before
    public void startService() throws Exception {
        service = new HotelService(0);
        service.settings(RuntimeEnvironment.getApplication());
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    @After
    public void stopService() {
        service.stop();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The colour of the first pixel of the image that view id shows. */
    static int image(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
