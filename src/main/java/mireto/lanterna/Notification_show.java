/*
 * Shows a maximum-priority notification that opens the given intent, vibrates, cancels itself on
 * tap and plays the default notification sound. It then schedules the next theme alarm.
 * restart_alarm increments the "status_theme" counter in the "pref" preferences. At counts 1 and 2
 * it turns the stored unlock day ("Day_unlock_2" or "Day_unlock_3") into a day count from today's
 * midnight. Alarm then converts that count to a date and hands it to SetAlarm. Counts of 3 or more
 * schedule nothing.
 */
package mireto.lanterna;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class Notification_show {

    /**
     * All work happens in the constructor; the object keeps no state.
     */
    Notification_show(Context context, Intent intent, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setTicker(tickerText);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
        builder.setSmallIcon(R.drawable.icon2);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon1));
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Priority is set only on Jelly Bean and later.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);


        }
        Notification notification = builder.build();

        // Set on the built notification. Per Notification.vibrate, values alternate between off
        // and on durations in milliseconds, starting with a delay.
        notification.vibrate = new long[]{150, 300, 150, 600};
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The icon resource id is the notification id, so each new notification replaces the
        // previous one posted with that id.
        notificationManager.notify(R.drawable.icon1, notification);

        /*ativa o som*/
        try {
            Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification2);
            // A failure to play the sound is printed and does not stop the alarm from being
            // rescheduled.
            r.play();
        }catch (Exception e) {
            e.printStackTrace();
        }
        restart_alarm(context);
    }

    /*recria os alarmes*/
    private void restart_alarm(Context context){
        /*pegar preferencias*/
        SharedPreferences ts = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ts.edit();

        /*gerenciar data do dispositivo*/
        long dispTime = startOfDay(System.currentTimeMillis());

        /*gerenciar desbloqueio do tema*/
        long themeD2 = ts.getLong("Day_unlock_2", 0);
        // Missing keys read as 0.
        long themeD3 = ts.getLong("Day_unlock_3", 0);
        System.out.println("lod Theme D2 \u00e9: "+themeD2);
        System.out.println("lod Theme D3 \u00e9: "+themeD3);

        /*obtendo status do tema*/
        int status_tema = ts.getInt("status_theme",0);
        System.out.println("lod Theme status theme vale: "+status_tema);
        // Each notification advances the counter, and the new value is saved with apply before any
        // scheduling.
        status_tema ++;
        System.out.println("lod Theme status theme agora vale: "+status_tema);
        editor.putInt("status_theme",status_tema);
        editor.apply();
        if (status_tema == 1){
            System.out.println("Log Theme: STATUS TEMa 1 entrou");
            // The gap is rounded to whole days, since a daylight-saving change makes it an hour
            // short or long. A past date gives a negative count, so the alarm rings at once.
            long diff = themeD2 - dispTime;
            long diferenca = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
            System.out.println("Log Theme: Diferen\u00e7a de dias 1 \u00e9: "+diferenca);
            // Example: Day_unlock_2 three days after today's midnight gives diff 259200000 and
            // diferenca 3, so Alarm moves three days forward from today.
            Alarm(status_tema,(int) diferenca,context);
        }
        if (status_tema == 2){
            System.out.println("Log Theme: STATUS TEMa 2 entrou");
            // Same steps for the second stored day, used when the counter has just reached 2.
            long diff = themeD3 - dispTime;
            long diferenca = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
            System.out.println("Log Theme: Diferen\u00e7a de dias 1 \u00e9: "+diferenca);
            Alarm(status_tema,(int) diferenca,context);
        }
    }
    /**
     * Works out a calendar date and passes year, zero-based month (Calendar.MONTH), day and a
     * theme index to SetAlarm. Case 0 ignores xnDays and always uses tomorrow. Case 1 and every
     * other value add xnDays to today, and any value other than 0 or 1 is passed on as index 2.
     * Only the date reaches SetAlarm, so the current time of day does not matter.
     */
    private void Alarm(int xnTheme, int xnDays, Context context) {

        Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        int ano, mes, dia;
        switch (xnTheme) {
            case 0: {/*dou 1 dia para ser liberado*/
                calendar.add(Calendar.DATE, 1);
                ano = calendar.get(Calendar.YEAR);
                mes = calendar.get(Calendar.MONTH);
                dia = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(context, ano, mes, dia, 0);
                System.out.println("Log d: Alarm day0 set");
                break;
            }
            case 1: {
                calendar.add(Calendar.DATE, xnDays);
                ano = calendar.get(Calendar.YEAR);
                mes = calendar.get(Calendar.MONTH);
                dia = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(context, ano, mes, dia, 1);
                System.out.println("Log d: Alarm day1 set");
                break;
            }
            default: {
                calendar.add(Calendar.DATE, xnDays);
                ano = calendar.get(Calendar.YEAR);
                mes = calendar.get(Calendar.MONTH);
                dia = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(context, ano, mes, dia, 2);
                System.out.println("Log d: Alarm day1 set");
            }
        }
    }
    // Returns the given time truncated to midnight of the same day
    private static long startOfDay(long time) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTimeInMillis(time);

        Calendar aCalendar1 = Calendar.getInstance();
        // The copy keeps the source zone, so zeroing the fields below yields midnight in the
        // device's local time.
        aCalendar1.setTimeZone(aCalendar.getTimeZone());
        aCalendar1.setTimeInMillis(aCalendar.getTimeInMillis());

        aCalendar1.set(Calendar.HOUR_OF_DAY, 0);
        aCalendar1.set(Calendar.MINUTE, 0);
        aCalendar1.set(Calendar.SECOND, 0);
        aCalendar1.set(Calendar.MILLISECOND, 0);
        System.out.println("Log Theme: Initiate first date launch tratment is "+aCalendar1.getTimeInMillis());
        return aCalendar1.getTimeInMillis();
    }
}
