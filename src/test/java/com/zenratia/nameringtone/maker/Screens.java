package com.zenratia.nameringtone.maker;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: opening a screen as the app does, its saved flags, and its dialogs. */
class Screens {
    static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Idling runs what the lifecycle posted to the main looper, so callers see the screen
        // after its start work is done.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static boolean flag(String key) {
        // A key that was never saved reads as false. FastSave must have been initialised by the
        // app's start, or getInstance throws.
        return FastSave.getInstance().getBoolean(key, false);
    }

    static void setFlag(String key, boolean value) {
        FastSave.getInstance().saveBoolean(key, value);
    }

    static TextView dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Waits until the screens' AsyncTasks, which run one after another, have finished. */
    static void waitForBackgroundTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks in order, so this marker runs only after every task
        // queued before it. The ten-second limit fails the test instead of letting it hang.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling afterwards runs the results that the finished tasks posted back to the main
        // thread.
        shadowOf(getMainLooper()).idle();
    }
}
