/*
 * Tests the theme unlock schedule: the first launch stores three unlock midnights 1, 7 and 30 days
 * ahead, and each launch, reminder alarm or boot compares them with today to keep "status_theme"
 * between 0 and 3, the countdown texts, the blank tiles and a single alarm. That alarm rings at
 * 19:30 on the next unlock day and carries the current state as its request code; once all three
 * days are past none is set. The helpers check exactly one scheduled alarm and the texts and nine
 * tiles shown, so each step of a test must leave the schedule in one consistent state.
 */
package mireto.lanterna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ThemeScheduleTest {

    /**
     * JUnit makes a new instance per test, so these fields hold the application and alarm shadow
     * of the test being run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /**
     * No idle after setup(): the schedule is checked as the launch leaves it, and this class
     * registers no camera shadow.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The only alarm set: its request code, and in how many days it rings at 19:30. */
    private void assertAlarm(int code, int days) {
        // Exactly one alarm is expected, so each new alarm must replace the previous one rather
        // than add to it.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(code, shadowOf(scheduled.get(0).operation).getRequestCode());
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(scheduled.get(0).triggerAtTime);
        assertEquals(19, ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, ring.get(Calendar.MINUTE));
        // Zeroing the time of the ring and comparing with Device.midnight checks the day: days 6
        // means 19:30 on the sixth local midnight from today.
        ring.set(Calendar.HOUR_OF_DAY, 0);
        ring.set(Calendar.MINUTE, 0);
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        assertEquals(Device.midnight(days), ring.getTimeInMillis());
    }

    /** The stored state, the countdown texts shown (null where hidden), and the tiles blanked. */
    private static void assertThemes(MainActivity activity, int status, String text1, String text2, String text3,
                                     int firstBlankTile) {
        assertEquals(status, Device.prefs().getInt("status_theme", 0));
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.textdays1, R.id.textdays2, R.id.textdays3}) {
            TextView text = activity.findViewById(id);
            // A hidden countdown is recorded as null, so a test passes null for a text that must
            // not be shown.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        assertEquals(java.util.Arrays.asList(text1, text2, text3), texts);
        // Tiles are looked up by the names Img1 to Img9; every tile from firstBlankTile up must
        // show transparent, so 1 blanks all nine, 4 blanks 4 to 9, and 10 blanks none.
        for (int tile = 1; tile <= 9; tile++) {
            int id = activity.getResources().getIdentifier("Img" + tile, "id", activity.getPackageName());
            assertEquals("Img" + tile, tile >= firstBlankTile, Device.image(activity, id) == R.drawable.transparent);
        }
    }

    @Test
    public void firstLaunchStoresTheUnlockDaysShowsTheCountdownsAndSetsTomorrowsReminder() {
        MainActivity activity = launch();
        assertEquals(Device.midnight(1), Device.prefs().getLong("Day_unlock_1", 0));
        assertEquals(Device.midnight(7), Device.prefs().getLong("Day_unlock_2", 0));
        assertEquals(Device.midnight(30), Device.prefs().getLong("Day_unlock_3", 0));
        // In state 0 all nine tiles are blank and the first text uses the singular "day".
        assertThemes(activity, 0, "Unlocks in 1 day", "Unlocks in 7 days", "Unlocks in 30 days", 1);
        assertAlarm(0, 1);
    }

    @Test
    public void eachUnlockDayAdvancesTheStateTheTextsTheTilesAndTheAlarm() {
        // Stored state 0 with the first unlock today: the launch moves it to 1, hides the first
        // text, opens tiles 1 to 3 and sets alarm 1 six days ahead.
        Device.storeThemes(0, 0, 6, 29);
        assertThemes(launch(), 1, null, "Unlocks in 6 days", "Unlocks in 29 days", 4);
        assertAlarm(1, 6);

        Device.storeThemes(0, -1, 5, 28);
        assertThemes(launch(), 1, null, "Unlocks in 5 days", "Unlocks in 28 days", 4);
        assertAlarm(1, 5);

        // The second unlock today moves state 1 to 2, opening tiles up to 6 and leaving only the
        // last countdown.
        Device.storeThemes(1, -6, 0, 23);
        assertThemes(launch(), 2, null, null, "Unlocks in 23 days", 7);
        assertAlarm(2, 23);

        Device.storeThemes(1, -7, -1, 22);
        assertThemes(launch(), 2, null, null, "Unlocks in 22 days", 7);
        assertAlarm(2, 22);

        Device.storeThemes(2, -29, -23, 0);
        assertThemes(launch(), 3, null, null, null, 10);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Stored 0 with all three days past goes straight to 3 in one launch and sets no alarm.
        Device.storeThemes(0, -40, -34, -11);
        assertThemes(launch(), 3, null, null, null, 10);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aClockMovedForwardBeforeAnUnlockDayLosesNoDay() {
        TimeZone zone = TimeZone.getDefault();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 200);
        // With no day of week given, the clock jumps forward one hour at 02:00 two days from
        // today; the day between today and the unlock day then has 23 hours, so midnight 5 days
        // ahead lies 119 hours away, and dividing that by 24 gives 4, which the texts and alarm
        // must not show.
        TimeZone.setDefault(new SimpleTimeZone(0, "Spring", start.get(Calendar.MONTH), start.get(Calendar.DATE), 0,
                7200000, end.get(Calendar.MONTH), end.get(Calendar.DATE), 0, 7200000));
        try {
            Device.storeThemes(1, -1, 5, 28);
            assertThemes(launch(), 1, null, "Unlocks in 5 days", "Unlocks in 28 days", 4);
            assertAlarm(1, 5);
            // A boot after the launch schedules the same alarm again, still as the only one.
            new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertAlarm(1, 5);

            Device.storeThemes(2, -7, -1, 22);
            assertThemes(launch(), 2, null, null, "Unlocks in 22 days", 7);
            assertAlarm(2, 22);

            Device.storeThemes(1, -6, 0, 21);
            // The reminder receiver is sent an explicit broadcast; delivery waits for the main
            // looper, hence the idle before the state and alarm are read.
            app.sendBroadcast(new Intent(app, BroadcastReceiverAux.class));
            shadowOf(Looper.getMainLooper()).idle();
            assertAlarm(2, 21);
        } finally {
            // The default zone is restored even when an assertion fails, so later tests run in the
            // usual zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void laterLaunchesKeepTheStoredUnlockDays() {
        // Unlock days 3, 9 and 32 days ahead are kept as stored, yet the counts shown are 1, 7 and
        // 30: the stored days minus the stored first-launch midnight, which is 2 days ahead.
        Device.storeThemes(0, 3, 9, 32);
        assertThemes(launch(), 0, "Unlocks in 1 day", "Unlocks in 7 days", "Unlocks in 30 days", 1);
        assertEquals(Device.midnight(3), Device.prefs().getLong("Day_unlock_1", 0));
    }

    @Test
    public void reminderPostsTheNotificationAdvancesTheStateAndSetsTheNextAlarm() {
        launch();
        // Firing the alarm set by the first launch delivers the reminder broadcast, which runs
        // when the main looper idles.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.ticker), notification.tickerText.toString());
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.ticker), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification vibrates in the pattern 150, 300, 150, 600 ms, and its flags are
        // auto-cancel and nothing else.
        assertArrayEquals(new long[]{150, 300, 150, 600}, notification.vibrate);
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags);
        assertEquals(1, Device.prefs().getInt("status_theme", -1));
        // The reminder moves state 0 to 1 and schedules the next alarm for the second unlock, 7
        // days ahead.
        assertAlarm(1, 7);
    }

    @Test
    public void theReminderAfterTheSecondUnlockSchedulesTheLastAndTheLastSchedulesNone() {
        Device.storeThemes(1, -6, 0, 23);
        app.sendBroadcast(new Intent(app, BroadcastReceiverAux.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Device.prefs().getInt("status_theme", -1));
        assertAlarm(2, 23);

        // Firing the code 2 alarm moves the state to 3 and leaves no alarm.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Device.prefs().getInt("status_theme", -1));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootSetsTheReminderAgainFromTheStoredDaysAndState() {
        Device.storeThemes(1, -1, 3, 26);
        // An implicit boot broadcast reaches the app's boot receiver; from state 1 with the second
        // unlock 3 days ahead it sets alarm 1 for that day.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertAlarm(1, 3);
    }

    @Test
    public void bootCountsFromTheDayOfTheStoredStateAndSetsNothingOnceAllAreUnlocked() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The receiver is called directly and the alarm is cancelled after each case, so each
        // assertAlarm sees only the alarm set by that boot.
        Device.storeThemes(0, 1, 7, 30);
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarm(0, 1);
        alarmManager.cancel(alarms.getScheduledAlarms().get(0).operation);

        // Boot keeps the stored state, 2 here, as the request code and counts to the third unlock
        // 20 days ahead.
        Device.storeThemes(2, -9, -3, 20);
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarm(2, 20);
        alarmManager.cancel(alarms.getScheduledAlarms().get(0).operation);

        // With state 3 stored, boot sets no alarm.
        Device.storeThemes(3, -40, -34, -10);
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
