/*
 * Robolectric tests of what HomeActivity does at launch and of the reminders it sets up. Launch
 * must save a Firebase token and schedule two alarms that repeat daily, one for MorningReceiver at
 * 10:00 and one for EveningReceiver at 18:00, unless the REMOVE_ADS flag is set. Each receiver,
 * when called directly, must post one notification whose tap opens HomeActivity. The info icon
 * must start SettingsActivity, which shows the app name and version and closes on back.
 */
package com.zenratia.nameringtone.maker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenratia.nameringtone.maker.firebase.EveningReceiver;
import com.zenratia.nameringtone.maker.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenratia.nameringtone.maker.Screens.launch;
import static com.zenratia.nameringtone.maker.Screens.setFlag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersAndInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    @Test
    public void launchSavesTheTokenAndSetsTheDailyAlarms() {
        launch(HomeActivity.class);
        // "fast_save" is the preference file the FastSave stub writes to, so reading it directly
        // checks that launch called saveString for the token.
        assertNotNull(app.getSharedPreferences("fast_save", Context.MODE_PRIVATE).getString("fire_base_token", null));
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            // The alarm's PendingIntent keeps the intent it was made from, and its component tells
            // which receiver the alarm wakes.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // MorningReceiver must fire at 10 and any other receiver at 18, both on the hour.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 10 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            long wait = alarm.triggerAtTime - System.currentTimeMillis();
            // The first trigger must fall within the next 24 hours, so an hour already past today
            // moves to tomorrow; at 19:30, for example, both alarms land on the next day.
            assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
        // The two alarms must wake different receivers, so they cannot be two copies of the same
        // one.
        assertFalse(shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent()
                .equals(shadowOf(scheduled.get(1).operation).getSavedIntent().getComponent()));
    }

    @Test
    public void noAlarmOnceAdsAreRemoved() {
        // The flag is set before launch because scheduling happens during launch.
        setFlag("REMOVE_ADS", true);
        launch(HomeActivity.class);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachReceiverPostsAReminderThatOpensHome() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        BroadcastReceiver[] receivers = {new MorningReceiver(), new EveningReceiver()};
        for (int i = 0; i < receivers.length; i++) {
            receivers[i].onReceive(app, new Intent());
            // The count rises by one per receiver, so each onReceive posts exactly one
            // notification; the test takes entry i as the one just posted.
            assertEquals(i + 1, shadowOf(notifications).size());
            Notification posted = shadowOf(notifications).getAllNotifications().get(i);
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void infoOpensTheInfoScreenWhichBackCloses() {
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.image_info).performClick();
        // The shadow only records the started intent, so the test builds SettingsActivity itself
        // from that intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity info = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Name Ringtone Maker", ((TextView) info.findViewById(R.id.text_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.text_version)).getText().toString());
        info.findViewById(R.id.image_back).performClick();
        // Back must call finish() on the info screen.
        assertTrue(info.isFinishing());
    }
}
