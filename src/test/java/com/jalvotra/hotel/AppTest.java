package com.jalvotra.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
