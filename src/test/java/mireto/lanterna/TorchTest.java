/*
 * Robolectric tests for the torch screen of MainActivity, driven through the Device helpers: each
 * test launches the activity, taps the flashlight image or releases the strobe seek bar at a
 * level, then checks the flash mode, drawables, label colours, sounds and MainActivity's static
 * strobe fields. Two tests force SDK level 22 so the activity takes the old Camera path, one with
 * a camera that fails to open on the first attempt.
 */
package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraMetadata;
import android.media.SoundPool;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class TorchTest {

    /**
     * Expected current text colours of the strobe-level labels: HIGHLIGHT for the selected label,
     * GREY for the other one.
     */
    private static final int HIGHLIGHT = 0xff06a302, GREY = 0xffcacaca;

    @Before
    public void freshProcess() {
        // The tests assert on MainActivity's static fields (stroberate, flagstrobo,
        // flashLightStatus), which would otherwise carry over from an earlier test in the same
        // JVM.
        Device.freshProcess();
    }

    @Test
    public void tapTurnsTheTorchOnWithAClickAndTheNextTapTurnsItOff() {
        Device.prefs().edit().putBoolean("sound", false).commit();
        MainActivity activity = Device.launchWithCamera();
        SoundPool sounds = Device.lolicam(activity, "soundPool");
        // Reports b_on as loaded, as the pool's load callback would on a device, before the taps
        // that play it.
        shadowOf(sounds).notifyResourceLoaded(R.raw.b_on, true);

        Device.tap(activity, R.id.imageFlashlight);
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, Device.flashMode(activity));
        assertEquals(R.drawable.ic_on, Device.image(activity, R.id.imageFlashlight));
        assertEquals(R.drawable.it2_2, Device.image(activity, R.id.it2_1));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.b_on));

        Device.tap(activity, R.id.imageFlashlight);
        assertEquals(CameraMetadata.FLASH_MODE_OFF, Device.flashMode(activity));
        assertEquals(R.drawable.ic_off, Device.image(activity, R.id.imageFlashlight));
        assertEquals(R.drawable.it2_1, Device.image(activity, R.id.it2_1));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.b_off));
    }

    @Test
    public void oldCameraApiTogglesTheTorchThroughItsParameters() {
        // Level 22 sends the activity down the old Camera API path; the finally block sets it back
        // so a failing assertion cannot leave later tests on that path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first child of the preview frame being a Pcamera shows the old-API path was
            // taken.
            assertTrue(((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0) instanceof Pcamera);
            // Reaches the Camera object through the activity's private mCamOne field, so its
            // parameters can be read after each tap.
            Camera camera = Device.field(Device.field(activity, "mCamOne"), "mCamera");

            Device.tap(activity, R.id.imageFlashlight);
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            assertEquals(R.drawable.ic_on, Device.image(activity, R.id.imageFlashlight));

            Device.tap(activity, R.id.imageFlashlight);
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
            assertEquals(R.drawable.ic_off, Device.image(activity, R.id.imageFlashlight));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /** The old camera API on a phone where another app holds the camera for the first tries. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Number of open calls that still fail; each call decrements it, so with 1 the first open
         * throws, the count drops to 0, and the second open succeeds.
         */
        static int busy;

        @Implementation
        protected static Camera open() {
            // Post-decrement compares the old value, so a count of 0 never throws.
            if (busy-- > 0) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void oldCameraApiOpensTheCameraOnceABusyCameraIsFree() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        // One failed open before the camera becomes free; the torch assertion below only holds if
        // the activity opens the camera again after that failure.
        ShadowBusyCamera.busy = 1;
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
            MainActivity activity = Device.launch().get();
            Device.tap(activity, R.id.imageFlashlight);
            Camera camera = Device.field(Device.field(activity, "mCamOne"), "mCamera");
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void strobeRunsAtTheLevelsRateAndLevelZeroTurnsTheSteadyLightOn() throws InterruptedException {
        MainActivity activity = Device.launchWithCamera();
        SeekBar bar = activity.findViewById(R.id.seekBar2);
        Device.tap(activity, R.id.imageFlashlight);

        Device.release(bar, 2);
        Thread strobe = Device.lolicam(activity, "strobeThread");
        assertTrue(strobe.isAlive());
        // The expected rates across these tests fit 500 divided by the level: level 2 gives 250,
        // level 4 gives 125, level 10 gives 50.
        assertEquals(250, MainActivity.stroberate);
        assertEquals(HIGHLIGHT, ((TextView) activity.findViewById(R.id.textView2)).getCurrentTextColor());
        assertEquals(GREY, ((TextView) activity.findViewById(R.id.textView)).getCurrentTextColor());

        // A finger stays a while on a level: the strobe runs into its cycle.
        Thread.sleep(100);
        // Level 0 ends the strobe and leaves the steady light on, with the first label
        // highlighted.
        Device.release(bar, 0);
        // The bounded join makes a strobe thread that never stops fail the assertion below instead
        // of hanging the test.
        strobe.join(1000);
        assertFalse(strobe.isAlive());
        assertFalse(MainActivity.flagstrobo);
        assertTrue(MainActivity.flashLightStatus);
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, Device.flashMode(activity));
        assertEquals(HIGHLIGHT, ((TextView) activity.findViewById(R.id.textView)).getCurrentTextColor());
        assertEquals(GREY, ((TextView) activity.findViewById(R.id.textView2)).getCurrentTextColor());
    }

    @Test
    public void theStrobeStartsOnlyWithTheLightOnAndAnotherLevelOnlyChangesItsRate() throws InterruptedException {
        MainActivity activity = Device.launchWithCamera();
        SeekBar bar = activity.findViewById(R.id.seekBar2);

        Device.release(bar, 4);
        assertEquals(125, MainActivity.stroberate);
        // Choosing a level with the light off only stores the rate; no strobe thread exists yet.
        assertEquals(null, Device.lolicam(activity, "strobeThread"));
        assertFalse(MainActivity.flashLightStatus);

        // Turning the light on with a level already chosen starts the strobe.
        Device.tap(activity, R.id.imageFlashlight);
        Thread strobe = Device.lolicam(activity, "strobeThread");
        assertTrue(strobe.isAlive());
        assertEquals(R.drawable.ic_on, Device.image(activity, R.id.imageFlashlight));

        Device.release(bar, 10);
        assertEquals(50, MainActivity.stroberate);
        // A new level while strobing keeps the same thread and only changes the rate it reads.
        assertEquals(strobe, Device.lolicam(activity, "strobeThread"));

        // Tapping the light off also stops the strobe thread.
        Device.tap(activity, R.id.imageFlashlight);
        strobe.join(1000);
        assertFalse(strobe.isAlive());
        assertFalse(MainActivity.flashLightStatus);
        assertEquals(R.drawable.ic_off, Device.image(activity, R.id.imageFlashlight));
    }
}
