/*
 * Schedules one wake-up broadcast to BroadcastReceiverAux at 19:30 local time on the given date;
 * the constructor does all the work.
 */
package mireto.lanterna;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class SetAlarm {
    SetAlarm(Context context, int year, int month, int day, int alarCode) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Month is zero-based as in Calendar; milliseconds keep the current clock's value.
        calendar.set(year, month, day, 19, 30, 0);
        System.out.println("log D ALARME definido para: " + calendar.getTimeInMillis());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BroadcastReceiverAux.class);
        // The same intent and request code yield the same PendingIntent, so scheduling a code
        // again replaces its alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarCode, intent, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
