package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class LaunchTest {

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    @Test
    public void launchStartsTheCameraAndEnablesTheTorchOnceTheSessionIsReady() {
        Device.phoneWithFlash(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(0, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        assertFalse(activity.findViewById(R.id.imageFlashlight).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.imageFlashlight).isEnabled());
        assertTrue(MainActivity.started);
    }
}
