package mireto.lanterna;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app as the launcher does, on a phone with a flash and CAMERA granted, and prints what
 * the started screen shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class Start {

    @Test
    public void start() {
        Device.phoneWithFlash(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("---- " + activity.getString(R.string.app_name) + " started ----");
        System.out.println("torch button enabled: " + activity.findViewById(R.id.imageFlashlight).isEnabled());
        System.out.println("strobe level: " + ((android.widget.SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        for (int id : new int[]{R.id.textdays1, R.id.textdays2, R.id.textdays3}) {
            System.out.println("themes: " + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
