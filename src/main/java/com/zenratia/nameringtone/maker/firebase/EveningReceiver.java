/*
 * Posts the daily reminder under notification id 18, so it replaces an earlier evening reminder
 * but not the morning one.
 */
package com.zenratia.nameringtone.maker.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fired by HomeActivity's 18:00 alarm. */
public class EveningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderNotification.show(context, 18);
    }
}
