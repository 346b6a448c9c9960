/*
 * Tests the start sequence of the activity: with a flash and CAMERA granted, the camera is opened
 * at launch and the torch button is enabled only after the capture session is ready; without the
 * permission a request is made and the grant starts the camera, a refusal shows the Alertm dialog,
 * and a phone without a flash gets a toast, a stored failure and a disabled button. Session
 * callbacks reach the main looper through ShadowCameraDevice, so each test that needs the session
 * idles that looper.
 */
package mireto.lanterna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class LaunchTest {

    /**
     * Clears MainActivity's statics, which otherwise carry one test's started flag into the next.
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    @Test
    public void launchStartsTheCameraAndEnablesTheTorchOnceTheSessionIsReady() {
        Device.phoneWithFlash(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        // Right after setup() the session callback has not run yet: ShadowCameraDevice swaps the
        // null handler for a new Handler on the calling thread, here the main thread, so the
        // callback waits in the main looper.
        assertFalse(activity.findViewById(R.id.imageFlashlight).isEnabled());
        // Idling one second runs that posted callback, which enables the button and leaves started
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
        assertTrue(MainActivity.started);
    }

    @Test
    public void withoutPermissionARequestIsMadeAndGrantingItStartsTheCamera() {
        Device.phoneWithFlash(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The shadow application is granted CAMERA as well, so a permission check made by the
        // activity agrees with the result array passed in below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Device.idle(1000);
        assertTrue(MainActivity.started);
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
    }

    @Test
    public void theFirstClickAfterTheGrantOpensTheCameraOnceAndTheNextTurnsTheLightOn() {
        Device.phoneWithFlash(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second Lolicam on the same activity, separate from the activity's own mLolicam, so its
        // clicks can be checked in isolation once the grant arrives.
        Lolicam torch = new Lolicam(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The first click after the grant only opens the camera and leaves the light off; the
        // second, after the session is ready, turns it on.
        torch.clickflash();
        assertFalse(MainActivity.flashLightStatus);
        Device.idle(1000);
        // createdCameras is a static set in ShadowCameraManager; a size of 1 shows the launch
        // without permission opened nothing and the first click opened the camera once.
        Set<?> opened = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
        assertEquals(1, opened.size());
        torch.clickflash();
        assertTrue(MainActivity.flashLightStatus);
    }

    @Test
    public void refusingThePermissionOrTappingTheTorchWithoutItShowsTheAlert() {
        Device.phoneWithFlash(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertAlert(activity);

        // Clears the latest dialog so the second check sees a dialog raised by the tap, not the
        // one raised by the refusal.
        ShadowDialog.reset();
        // Device.tap asserts the click is accepted, so the torch button is enabled and visible
        // here even without the permission.
        Device.tap(activity, R.id.imageFlashlight);
        assertAlert(activity);
        assertFalse(MainActivity.started);
    }

    /**
     * Reads the message view that AlertDialog puts under android.R.id.message and compares it with
     * the Alertm string.
     */
    private static void assertAlert(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Alertm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutAFlashTheFailureIsStoredAndTheTorchIsDisabled() {
        // No phoneWithFlash here, so FEATURE_CAMERA_FLASH is absent: the launch shows Noflash1,
        // stores 1 under "fail" and leaves the torch button disabled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.Noflash1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.prefs().getInt("fail", 0));
        assertFalse(activity.findViewById(R.id.imageFlashlight).isEnabled());
    }
}
