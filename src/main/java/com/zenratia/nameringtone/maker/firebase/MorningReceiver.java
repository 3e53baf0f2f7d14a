/*
 * Posts the daily reminder under notification id 10, which keeps it apart from the evening one,
 * posted under 18.
 */
package com.zenratia.nameringtone.maker.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Fired by HomeActivity's 10:00 alarm. */
public class MorningReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderNotification.show(context, 10);
    }
}
