/*
 * On each broadcast it receives, reads the theme status and that status's unlock day from the
 * "pref" preferences and schedules one alarm through SetAlarm. restart_alarm turns the stored day
 * into a whole-day offset from today's local midnight. Alarm then adds that offset to the current
 * calendar date and passes year, month and day, with the status as the alarm index.
 */
package mireto.lanterna;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        // the Alarm will be set at every (re)boot
        restart_alarm(context);

    }

    /**
     * Only status values 0, 1 and 2 schedule an alarm; any other value leaves nothing scheduled. A
     * missing day key reads as 0, so the day count is negative and the alarm rings at once.
     */
    private void restart_alarm(Context context) {

        SharedPreferences settings;

        settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // today is local midnight, so the gap is measured from the start of the day and the time
        // of the broadcast does not shift it.
        long today = startOfDay(System.currentTimeMillis());
        long themeD1 = settings.getLong("Day_unlock_1", 0);
        long themeD2 = settings.getLong("Day_unlock_2", 0);
        long themeD3 = settings.getLong("Day_unlock_3", 0);
        System.out.println("lod Theme D2 é: " + themeD1);

        System.out.println("lod Theme D2 é: " + themeD2);

        System.out.println("lod Theme D3 é: " + themeD3);

        // The status chooses which stored day is used: 0 uses Day_unlock_1, 1 uses Day_unlock_2
        // and 2 uses Day_unlock_3; only one of the three blocks below can match.
        int st_Theme = settings.getInt("status_theme", 0);
        System.out.println("lod Theme status theme vale: " + st_Theme);
        int mDiffDate;



        if (st_Theme == 0) {
            System.out.println("Log Theme: STATUS TEMa 1 entrou");
            // Rounded to whole days, since a daylight-saving change makes the gap an hour short or
            // long. A past date gives a negative count, so the alarm rings at once.
            mDiffDate = (int) Math.round((themeD1 - today) / (double) TimeUnit.DAYS.toMillis(1));
            System.out.println("Log Theme: Diferença de dias 1 é: " + mDiffDate);
            this.Alarm(st_Theme, mDiffDate, context);
        }

        if (st_Theme == 1) {
            System.out.println("Log Theme: STATUS TEMa 1 entrou");
            // Example: if Day_unlock_2 is midnight three days after today, the gap is 3 ×
            // 86,400,000 ms, which divides to 3.0 and rounds to 3.
            mDiffDate = (int) Math.round((themeD2 - today) / (double) TimeUnit.DAYS.toMillis(1));
            System.out.println("Log Theme: Diferença de dias 1 é: " + mDiffDate);
            this.Alarm(st_Theme, mDiffDate, context);
        }
        if (st_Theme == 2) {
            System.out.println("Log Theme: STATUS TEMa 2 entrou");
            mDiffDate = (int) Math.round((themeD3 - today) / (double) TimeUnit.DAYS.toMillis(1));
            System.out.println("Log Theme: Diferença de dias 1 é: " + mDiffDate);
            this.Alarm(st_Theme, mDiffDate, context);
        }

    }

    /**
     * Adds the day offset to the current date and time, not to midnight, and hands SetAlarm the
     * year, the zero-based Calendar month and the day of month. Calendar carries any overflow: an
     * offset of 3 from the 29th of a 30-day month gives the 2nd of the next month, with month and
     * year updated.
     */
    private void Alarm(int st_Theme, int mDiffDate, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        switch (st_Theme) {
            case 0:
                calendar.add(Calendar.DAY_OF_MONTH, mDiffDate);
                int theYear = calendar.get(Calendar.YEAR);
                int theMonth = calendar.get(Calendar.MONTH);
                int theDay = calendar.get(Calendar.DAY_OF_MONTH);
                /******** Creating a new Alarm *********/
                new SetAlarm(context, theYear, theMonth, theDay, 0);
                System.out.println("Log d: Alarm day0 set");
                break;
            case 1:
                calendar.add(Calendar.DAY_OF_MONTH, mDiffDate);
                int theYear1 = calendar.get(Calendar.YEAR);
                int theMonth1 = calendar.get(Calendar.MONTH);
                int theDay1 = calendar.get(Calendar.DAY_OF_MONTH);
                /******** Creating a new Alarm *********/
                new SetAlarm(context, theYear1, theMonth1, theDay1, 1);
                System.out.println("Log d: Alarm day1 set");
                break;
            // default serves status 2, the only other value restart_alarm passes, and uses alarm
            // index 2.
            default:
                calendar.add(Calendar.DAY_OF_MONTH, mDiffDate);
                int theYear2 = calendar.get(Calendar.YEAR);
                int theMonth2 = calendar.get(Calendar.MONTH);
                int theDay2 = calendar.get(Calendar.DAY_OF_MONTH);
                /******** Creating a new Alarm *********/
                new SetAlarm(context, theYear2, theMonth2, theDay2, 2);
                System.out.println("Log d: Alarm day1 set");
                break;

        }

    }
    /**
     * Returns local midnight of the given instant's day: 14:35:20.500 becomes 00:00:00.000 of the
     * same day. Both calendars start in the default time zone, so copying it keeps that zone.
     */
    private static long startOfDay(long datem) {

        Calendar pastCal = Calendar.getInstance();
        pastCal.setTimeInMillis(datem);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeZone(pastCal.getTimeZone());
        nowCal.setTimeInMillis(pastCal.getTimeInMillis());
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);

        System.out.println("Log Theme: Initiate first date launch tratment is " + nowCal.getTimeInMillis());
        return nowCal.getTimeInMillis();
    }
}
