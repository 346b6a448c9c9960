package mireto.lanterna;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The device's and the user's part of a start: a phone with a flash, and CAMERA granted. */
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
}
