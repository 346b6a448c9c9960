/*
 * Drives a timed unlock of three theme tiers from the activity's private "pref" store. The
 * constructor records the first launch and the three unlock dates if they are absent, cancels
 * alarm codes 0 to 2, then steps through a chain of states starting at the passed status. Each
 * state either schedules the next alarm and updates the day labels and lock images, or, if today
 * is past its unlock date, stores the next status and falls into the next state. Dates are
 * compared as local midnights from startOfDay, so every stored date must be a midnight too.
 */
package mireto.lanterna;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class Theme_Alarm_manager {
    /**
     * The context cast to Activity; every view lookup and system service goes through it, so the
     * constructor must get an Activity whose layout holds the textdays and Img views.
     */
    private final Activity localActivity;

    //Construtor
    Theme_Alarm_manager(Context c, int status_theme_pref) {
        localActivity = (Activity) c;    //  isso agora é válido para todas as funções

        System.out.println("Log Theme: Iniciou temas");

        //DEFINIÇÃO INICIAL DOS PONTEIROS
        SharedPreferences pref = localActivity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Must run before the unlock dates are read: apply() updates the in-memory preferences at
        // once, so on first launch the reads below see the new dates rather than 0.
        get_first_launch(pref, editor);

        //Setar date atual
        long dateNow = startOfDay(System.currentTimeMillis());

        System.out.println("Log Theme: HOJE É " + dateNow);

        //Carrega os dias de desbloqueio do shared preference
        long Day_unlock_1 = pref.getLong("Day_unlock_1", 0);
        long Day_unlock_2 = pref.getLong("Day_unlock_2", 0);
        long Day_unlock_3 = pref.getLong("Day_unlock_3", 0);

        // Each call schedules at most one alarm, so clearing codes 0, 1 and 2 first leaves only
        // the one set below; once status 3 is reached nothing is scheduled again.
        try {
            //cancelar todos os alarmes
            CancelAlarm(0);
            CancelAlarm(1);
            CancelAlarm(2);
            System.out.println("Log Theme: ALARMES CANCELADOS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Primeira janela de desbloqueio de temas

        //  Day0  |--TEMA1--|Day_unlock_1|--TEMA2--|Day_unlock_2|--TEMA3--|Day_unlock_3

        if (status_theme_pref == 0) {
            System.out.println("Log Theme: STATUS TEMa 0 entrou");
            // Before the first unlock, alarm code 0 goes off tomorrow evening; state 1 of
            // update_theme_boxes uses fixed counts, so the 1 and 30 passed here are ignored.
            if (dateNow < Day_unlock_1) {
                Alarm(0, 1);
                update_theme_boxes(1, 1, 30);   //Atualiza GUI com os novos dias
                System.out.println("Log Theme: STATUS TEMa 0 1");
            } else if (dateNow == Day_unlock_1) {

                // On the unlock day itself, the next alarm is 6 days ahead (day 7 minus day 1) and
                // the labels show 6 and 29 days (day 30 minus day 1).
                editor.putInt("status_theme", 1);
                editor.apply();

                Alarm(1, 6);

                update_theme_boxes(2, 6, 29);   //Atualiza GUI com os novos dias
                System.out.println("Log Theme: STATUS TEMa 0 2");
            } else {
                //  Data de desbloqueio já passou: avança para o próximo estado
                editor.putInt("status_theme", 1);
                editor.apply();
                // Only the local copy advances, so the status 1 block below handles today in this
                // same call; for example, if the app is next opened on day 4, it schedules alarm 1
                // three days out.
                status_theme_pref++;
            }
        }

        //  Day0          |--TEMA1--|Day_unlock_1|--TEMA2--|Day_unlock_2|--TEMA3--|Day_unlock_3

        if (status_theme_pref == 1) {
            System.out.println("Log Theme: STATUS TEMa 1 entrou");
            //calcula a diferença em dias de hoje até o segundo e o terceiro desbloqueio
            // Rounded to whole days, since a daylight-saving change makes the gap between two
            // midnights an hour short or long.
            long diff1 = Math.round(Math.abs(Day_unlock_2 - dateNow) / (double) TimeUnit.DAYS.toMillis(1));
            long diff2 = Math.round(Math.abs(Day_unlock_3 - dateNow) / (double) TimeUnit.DAYS.toMillis(1));

            // Example: today is day 3 after the first launch, so days1 = 7 - 3 = 4 and days2 = 30
            // - 3 = 27; both are used only while today is before Day_unlock_2, so abs does not
            // change them.
            int days1 = (int) diff1;
            int days2 = (int) diff2;

            System.out.println("Log Theme: Diferença de dias 1 é: " + days1);

            if (dateNow < Day_unlock_2) {
                Alarm(1, days1);
                update_theme_boxes(2, days1, days2);   //Atualiza GUI com os novos dias
                System.out.println("Log Theme: STATUS TEMa 1 1");
            } else if (dateNow == Day_unlock_2) {

                // On day 7, status 2 is stored and alarm code 2 is set 23 days out (day 30 minus
                // day 7); the 0 passed as days1 is unused by state 3.
                editor.putInt("status_theme", 2);
                editor.apply();

                Alarm(2, 23);

                update_theme_boxes(3, 0, 23);   //Atualiza GUI com os novos dias
                System.out.println("Log Theme: STATUS TEMa 1 2");
            } else {
                //  Data de desbloqueio já passou: avança para o próximo estado
                editor.putInt("status_theme", 2);
                editor.apply();
                // Same fall-through as above, into the status 2 block.
                status_theme_pref++;
            }
        }

        //  Day0           |--TEMA1--|Day_unlock_1|--TEMA2--|Day_unlock_2|--TEMA3--|Day_unlock_3

        if (status_theme_pref == 2) {
            System.out.println("Log Theme: STATUS TEMa 2 entrou");
            //calcula a diferença em dias de hoje até o terceiro desbloqueio
            long diff1 = Math.round(Math.abs(Day_unlock_3 - dateNow) / (double) TimeUnit.DAYS.toMillis(1));
            int days1 = (int) diff1;
            System.out.println("Log Theme: Diferença de dias 1 é: " + days1);

            if (dateNow < Day_unlock_3) {
                Alarm(2, days1);
                update_theme_boxes(3, 0, days1);   //Atualiza GUI com os novos dias
                System.out.println("Log Theme: STATUS TEMa 2 1");
            } else {
                // Today is on or past day 30: status 3 is stored, no alarm is set and the labels
                // are left as they are.
                editor.putInt("status_theme", 3);
                editor.apply();
                //Todos os temas desbloqueados
                System.out.println("Log Theme: STATUS TEMa 2 2");
            }
        }
    }

    /**
     * Stores today's midnight as the first launch date and derives the unlock dates only when no
     * date is stored yet (read default 0), so they stay fixed from the first run on.
     */
    private void get_first_launch(SharedPreferences pref, SharedPreferences.Editor editor) {
        //Verifica se foi setada a primeira data de ativação
        long first_launch = pref.getLong("date_firstlaunch", 0);
        System.out.println("Log Theme: PRIMEIRO LANCAMENTO FOI: " + first_launch);
        if (first_launch == 0) {
            //Setar date atual
            long dateNow = startOfDay(System.currentTimeMillis());
            //Grava a primeira data de acesso = hoje
            editor.putLong("date_firstlaunch", dateNow);
            editor.apply();
            System.out.println("Log Theme: Initiate first date launch");
            //Seta as datas para quando podera ser desbloqueado o proximo tema
            set_dates_to_unlock(editor, dateNow);
        }
    }

    //Zerar horas minutos segundos e milissegundos
    private static long startOfDay(long date) {
        Calendar dateout = Calendar.getInstance();
        dateout.setTimeInMillis(date);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(dateout.getTimeZone());
        cal.setTimeInMillis(dateout.getTimeInMillis());

        // Works in the default time zone: for example, 15:42:10.500 on some day becomes
        // 00:00:00.000 of that same local day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        System.out.println("Log Theme: Initiate first date launch tratment is " + cal.getTimeInMillis());

        return cal.getTimeInMillis();
    }

    //Setar as datas para quando podera ser desbloqueado o proximo tema
    private void set_dates_to_unlock(SharedPreferences.Editor editor, long dateout) {

        // Adding calendar days keeps the local time of day, so each stored date stays a midnight
        // even across daylight-saving changes, which the equality tests in the constructor rely
        // on.
        Calendar dateinitial = Calendar.getInstance();
        dateinitial.setTimeInMillis(dateout);

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(dateinitial.getTimeZone());
        cal.setTimeInMillis(dateinitial.getTimeInMillis());

        //SETA A PRIMEIRA DATA DE DESBLOQUEIO
        cal.add(Calendar.DATE, 1);

        // The steps add up: +1, +6 and +23 put the three unlocks on days 1, 7 and 30 after the
        // first launch.
        System.out.println("Log Theme: Dates to unlock 1 is " + cal.getTimeInMillis());

        editor.putLong("Day_unlock_1", cal.getTimeInMillis());
        editor.apply();

        //SETA A SEGUNDA DATA DE DESBLOQUEIO
        cal.add(Calendar.DATE, 6);

        System.out.println("Log Theme: Dates to unlock 2 is " + cal.getTimeInMillis());

        editor.putLong("Day_unlock_2", cal.getTimeInMillis());
        editor.apply();

        //SETA A TERCEIRA DATA DE DESBLOQUEIO
        cal.add(Calendar.DATE, 23);

        System.out.println("Log Theme: Dates to unlock 3 is " + cal.getTimeInMillis());

        editor.putLong("Day_unlock_3", cal.getTimeInMillis());
        editor.apply();
    }

    /**
     * Turns a day offset from now into a calendar date and passes it to SetAlarm with request code
     * 0 for i = 0, 1 for i = 1 and 2 for any other i; case 0 ignores days and always uses one day.
     */
    private void Alarm(int i, int days) {

        Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        switch (i) {
            case 0: {
                //Dia de amanha
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                int giveDateYear = calendar.get(Calendar.YEAR);
                int giveDateMonth = calendar.get(Calendar.MONTH);
                int giveDateDay = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(localActivity, giveDateYear, giveDateMonth, giveDateDay, 0);
                System.out.println("Log d: Alarm day0 set para o dia: ");
                break;
            }
            case 1: {
                //Dias para desbloquear o proximo tema
                calendar.add(Calendar.DAY_OF_MONTH, days);
                int giveDateYear = calendar.get(Calendar.YEAR);
                int giveDateMonth = calendar.get(Calendar.MONTH);
                int giveDateDay = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(localActivity, giveDateYear, giveDateMonth, giveDateDay, 1);
                System.out.println("Log d: Alarm day1 set");
                break;
            }

            default: {
                //Dias para desbloquear o proximo tema
                calendar.add(Calendar.DAY_OF_MONTH, days);
                int giveDateYear = calendar.get(Calendar.YEAR);
                int giveDateMonth = calendar.get(Calendar.MONTH);
                int giveDateDay = calendar.get(Calendar.DAY_OF_MONTH);
                new SetAlarm(localActivity, giveDateYear, giveDateMonth, giveDateDay, 2);
                System.out.println("Log d: Alarm day2 set");
            }
        }
    }

    /**
     * Rebuilds the same intent and request code that SetAlarm uses, because AlarmManager cancels
     * by matching PendingIntent; cancelling a code with nothing scheduled has no effect, and any
     * exception is only logged.
     */
    private void CancelAlarm(int id) {
        try {
            AlarmManager alarmManager = (AlarmManager) localActivity.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(localActivity, BroadcastReceiverAux.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(localActivity, id, intent, 0);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                System.out.println("Log Theme: Alarme cancelado de codigo: " + id);
            }
        } catch(Exception e){
            System.out.println("Log Theme: ALARMES não cancelado " + id);

        }
    }

    //gerencia a parte visual ( mudança dos DIAS NAS CAIXAS )
    private void update_theme_boxes(int state, int days1, int days2) {
        String dayText;
        TextView dayView;

        // Each state fills the labels from its tier onward and sets a run of lock images to
        // transparent: state 1 sets all three labels and Img1 to Img9, state 2 sets labels 2 and 3
        // and Img4 to Img9, and state 3 sets label 3 and Img7 to Img9.
        switch (state) {
            case 1: {
                // State 1 ignores days1 and days2 and shows the fixed counts 1, 7 and 30.
                dayText = localActivity.getString(R.string.unlock1) + " " + 1 + " " + localActivity.getString(R.string.unlock2);
                // findViewById returns null if the id is not in the current layout, and the next
                // call would then throw.
                dayView = (TextView) localActivity.findViewById(R.id.textdays1);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                dayText = localActivity.getString(R.string.unlock1) + " " + 7 + " " + localActivity.getString(R.string.unlock3);
                dayView = (TextView) localActivity.findViewById(R.id.textdays2);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                dayText = localActivity.getString(R.string.unlock1) + " " + 30 + " " + localActivity.getString(R.string.unlock3);
                dayView = (TextView) localActivity.findViewById(R.id.textdays3);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                //REMOVER CADEADOS
                ImageView img = (ImageView) localActivity.findViewById(R.id.Img1);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img2);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img3);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img4);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img5);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img6);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img7);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img8);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img9);
                img.setImageResource(R.drawable.transparent);
                break;
            }

            case 2: {
                // Label 2 gets days1 and label 3 gets days2; label 1 is left as it was.
                dayText = localActivity.getString(R.string.unlock1) + " " + days1 + " " + localActivity.getString(R.string.unlock3);
                dayView = (TextView) localActivity.findViewById(R.id.textdays2);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                dayText = localActivity.getString(R.string.unlock1) + " " + days2 + " " + localActivity.getString(R.string.unlock3);
                dayView = (TextView) localActivity.findViewById(R.id.textdays3);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                //REMOVER CADEADOS
                ImageView img = (ImageView) localActivity.findViewById(R.id.Img4);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img5);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img6);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img7);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img8);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img9);
                img.setImageResource(R.drawable.transparent);
                break;
            }

            case 3: {
                // Only days2 is used here; callers pass 0 for days1.
                dayText = localActivity.getString(R.string.unlock1) + " " + days2 + " " + localActivity.getString(R.string.unlock3);
                dayView = (TextView) localActivity.findViewById(R.id.textdays3);
                dayView.setVisibility(View.VISIBLE);
                dayView.setText(dayText);

                //REMOVER CADEADOS
                ImageView img = (ImageView) localActivity.findViewById(R.id.Img7);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img8);
                img.setImageResource(R.drawable.transparent);
                img = (ImageView) localActivity.findViewById(R.id.Img9);
                img.setImageResource(R.drawable.transparent);
            }
        }
    }
}
