/*
 * Tests how a camera that fails to start is recorded and reported: a toast, an int "fail" in the
 * "pref" preferences, one "Crashlytics" log line per report, and, for a second start in one
 * process, the end of the process. Each test runs on a clean MainActivity through
 * Device.freshProcess and then drives launches and torch taps, reading the stored value and the
 * report count after each step.
 */
package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class FailureTest {

    /**
     * MainActivity keeps its state in statics that outlive one test's activity, so a started flag
     * left by an earlier test would change how the next launch behaves.
     */
    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /** A phone with a flash whose camera "0" does not answer. */
    private static MainActivity launchWithSilentCamera() {
        // Unlike Device.phoneWithFlash, this registers no camera with CameraManager, so camera "0"
        // cannot be opened; setup() runs without idling, and the failure shows up at once.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The report count is the number of log lines under the "Crashlytics" tag, so the asserted
     * counts take one line as one report.
     */
    private static int reports() {
        return ShadowLog.getLogsForTag("Crashlytics").size();
    }

    @Test
    public void failuresAreStoredInOrderAndReportedUntilFailIsThree() {
        MainActivity activity = launchWithSilentCamera();
        assertEquals(activity.getString(R.string.camnotanswer), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.prefs().getInt("fail", 0));
        assertEquals(1, reports());

        // A new process with camera "0" present: the two torch taps still raise the stored value
        // to 2 and then 3, while the report count goes from 1 to 2 only, so reaching 3 is not
        // reported.
        Device.freshProcess();
        Device.phoneWithFlash(true);
        activity = Device.launch().get();
        Device.tap(activity, R.id.imageFlashlight);
        assertEquals(2, Device.prefs().getInt("fail", 0));
        Device.tap(activity, R.id.imageFlashlight);
        assertEquals(3, Device.prefs().getInt("fail", 0));
        assertEquals(2, reports());

        Device.freshProcess();
        // The camera added by phoneWithFlash is removed so this third launch fails again; with 3
        // stored, the value and the report count both stay as they are.
        shadowOf(activity.getSystemService(CameraManager.class)).removeCamera("0");
        launchWithSilentCamera();
        assertEquals(3, Device.prefs().getInt("fail", 0));
        assertEquals(2, reports());
    }

    @Test
    public void aLaterFailureKeepsAStoredTwoAndIsReported() {
        // With 2 stored beforehand, a launch failure leaves 2 in place yet still adds a report,
        // unlike the step from 2 to 3 in the test above.
        Device.prefs().edit().putInt("fail", 2).commit();
        launchWithSilentCamera();
        assertEquals(2, Device.prefs().getInt("fail", 0));
        assertEquals(1, reports());
    }

    @Test
    public void aSecondStartInTheSameProcessRecordsTheFailureAndEndsTheProcess() {
        // The first launch leaves the static started flag true; because freshProcess is not
        // called, the second setup sees it, stores a failure, reports it, clears the flag and asks
        // to kill its own pid, which ShadowProcess records instead of ending the JVM.
        Device.launchWithCamera();
        assertTrue(MainActivity.started);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, Device.prefs().getInt("fail", 0));
        assertEquals(1, reports());
        assertFalse(MainActivity.started);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
