/*
 * Sets a repeating alarm that wakes the device near 19:00 each day and broadcasts to
 * ReminderReceiver. One shared instance keeps the application context, and schedule() works out
 * the first firing time before it hands a broadcast PendingIntent to AlarmManager.
 */
package com.bririlix.app.englishspeakvocal.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily practice reminder, shown by ReminderReceiver.
 */
public class AlarmScheduler {
    private static final int REMINDER_HOUR = 19;
    private static AlarmScheduler instance;
    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is reduced to the application context, so the kept instance holds
     * no activity. Later calls return that instance and ignore their argument.
     */
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Repeats every day from the next REMINDER_HOUR o'clock; scheduling again replaces the alarm.
     */
    public void schedule() {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // At 20:15 today's 19:00 has already passed, so the first alarm falls tomorrow at 19:00.
        // Because the test is <=, a call at 19:00 exactly also moves it a day on.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The request code and target intent are the same on every call, so the system matches the
        // existing PendingIntent and the alarm is replaced instead of added.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An inexact repeating alarm lets the system shift the firing time, so the reminder may
        // arrive some time after 19:00.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminder);
    }
}
