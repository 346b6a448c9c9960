/*
 * Tests what the back key and stop/restart do to the torch: back first closes an open panel and
 * only on a later press turns the light off, releases the capture session and finishes; a stop
 * with the light off releases the session and disables the button, while a stop with the light on
 * keeps both; and a restart after needstop was set stops the strobe and resets its bar. The
 * session, builder and strobe thread are read from the activity's Lolicam by reflection through
 * Device.
 */
package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraMetadata;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class LifecycleTest {

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /**
     * Sends a whole press, down then up, so the activity gets the key as a real press delivers it.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Lolicam's mSession, read reflectively; null is taken as the camera having been released.
     */
    private static Object session(MainActivity activity) {
        return Device.lolicam(activity, "mSession");
    }

    @Test
    public void backClosesAnOpenPanelFirstThenTurnsTheLightOffFreesTheCameraAndFinishes() {
        MainActivity activity = Device.launchWithCamera();
        Device.tap(activity, R.id.imageFlashlight);
        // The light is on and the rate panel is open, so the first back press has two candidates
        // and must pick the panel.
        Device.tap(activity, R.id.bot_rate);

        back(activity);
        assertFalse(Device.shown(activity, R.id.popuprate));
        assertFalse(activity.isFinishing());
        assertTrue(MainActivity.flashLightStatus);

        // The second press finds no panel open: the repeated request's FLASH_MODE becomes OFF, the
        // session is dropped and the activity finishes.
        back(activity);
        assertEquals(CameraMetadata.FLASH_MODE_OFF, Device.flashMode(activity));
        assertFalse(MainActivity.flashLightStatus);
        assertNull(session(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheStrobeRunningStopsItFreesTheCameraAndResetsTheBar() throws InterruptedException {
        MainActivity activity = Device.launchWithCamera();
        SeekBar bar = activity.findViewById(R.id.seekBar2);
        Device.tap(activity, R.id.imageFlashlight);
        // Moving the bar to 5 and lifting starts Lolicam's strobe thread, which is read right
        // after so the test can wait on it.
        Device.release(bar, 5);
        Thread strobe = Device.lolicam(activity, "strobeThread");

        back(activity);
        // join waits at most one second; the thread must have ended by then, and the bar is
        // expected back at 0.
        strobe.join(1000);
        assertFalse(strobe.isAlive());
        assertFalse(MainActivity.flashLightStatus);
        assertEquals(0, bar.getProgress());
        assertNull(session(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopFreesTheCameraWhenTheLightIsOffAndRestartReopensIt() {
        Device.phoneWithFlash(true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();

        // With the light off, stop releases the session and disables the torch button.
        controller.pause().stop();
        assertNull(session(activity));
        assertFalse(activity.findViewById(R.id.imageFlashlight).isEnabled());

        controller.restart().start().resume();
        // The reopened session is ready only after its callback runs on the main looper, hence the
        // idle before the button is checked.
        Device.idle(1000);
        assertNotNull(session(activity));
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
    }

    @Test
    public void theLightStaysOnWhileStopped() {
        Device.phoneWithFlash(true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        Device.tap(activity, R.id.imageFlashlight);

        // With the light on, the session and its TORCH flash mode survive the stop, so after
        // restart the button is enabled at once with no idle.
        controller.pause().stop();
        assertNotNull(session(activity));
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, Device.flashMode(activity));
        controller.restart().start().resume();
        assertTrue(MainActivity.flashLightStatus);
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
    }

    @Test
    public void aFailedStrobeIsStoppedAndTheBarResetOnRestart() throws InterruptedException {
        Device.phoneWithFlash(true);
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        SeekBar bar = activity.findViewById(R.id.seekBar2);
        Device.tap(activity, R.id.imageFlashlight);
        Device.release(bar, 10);
        Thread strobe = Device.lolicam(activity, "strobeThread");

        controller.pause().stop();
        // needstop is set by hand while the activity is stopped; on restart it is cleared, the
        // strobe thread ends, the light is off and both the bar and progresso go back to 0.
        MainActivity.needstop = true;
        controller.restart().start().resume();
        strobe.join(1000);
        assertFalse(strobe.isAlive());
        assertFalse(MainActivity.needstop);
        assertFalse(MainActivity.flashLightStatus);
        assertEquals(0, bar.getProgress());
        assertEquals(0, MainActivity.progresso);
        // The restart reopens the camera, so the button is enabled again only after the new
        // session callback runs.
        Device.idle(1000);
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
    }
}
