package mireto.lanterna;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/**
 * What the start and the tests share: the device's and the user's part (a phone with a flash,
 * CAMERA granted, a finger's taps) and a look at what the app shows and stores.
 */
final class Device {

    /** MainActivity's statics outlive an activity, as in one process; a new process starts clean. */
    static void freshProcess() {
        MainActivity.pause = MainActivity.hasCameraFlash = MainActivity.psom = false;
        MainActivity.started = MainActivity.stopped = MainActivity.merror = false;
        MainActivity.needstop = MainActivity.flashLightStatus = MainActivity.flagstrobo = false;
        MainActivity.flag0 = MainActivity.checkpermission = false;
        MainActivity.progresso = 0;
        MainActivity.stroberate = 1000;
        MainActivity.fail = 0;
    }

    static void phoneWithFlash(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(176, 144)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    /** Opens the app as the launcher does and waits for Lolicam.init's poll of the session. */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        return controller;
    }

    static MainActivity launchWithCamera() {
        phoneWithFlash(true);
        return launch().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap: refused on a disabled or hidden view. */
    static void tap(MainActivity activity, int id) {
        assertTrue(shadowOf((View) activity.findViewById(id)).checkedPerformClick());
    }

    /** The finger moves the bar to the level and lifts. */
    static void release(SeekBar bar, int level) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(level);
        listener.onStopTrackingTouch(bar);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    static <T> T field(Object object, String name) {
        return ReflectionHelpers.getField(object, name);
    }

    /** A field of the activity's camera2 torch, Lolicam. */
    static <T> T lolicam(MainActivity activity, String name) {
        return field(field(activity, "mLolicam"), name);
    }

    /** The FLASH_MODE of the request that Lolicam repeats on its session. */
    static int flashMode(MainActivity activity) {
        CaptureRequest.Builder builder = lolicam(activity, "mBuilder");
        return builder.get(CaptureRequest.FLASH_MODE);
    }

    static int image(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Local midnight, days from today. */
    static long midnight(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /** A stored theme state, with the three unlock days that many days from today. */
    static void storeThemes(int status, int days1, int days2, int days3) {
        prefs().edit().putLong("date_firstlaunch", midnight(days1 - 1)).putInt("status_theme", status)
                .putLong("Day_unlock_1", midnight(days1)).putLong("Day_unlock_2", midnight(days2))
                .putLong("Day_unlock_3", midnight(days3)).commit();
    }
}
