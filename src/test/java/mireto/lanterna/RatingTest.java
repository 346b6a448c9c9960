/*
 * Tests the rating prompt: a low star opens the feedback panel and five stars the store, on the
 * web when no store app resolves; the prompt opens by itself once, in the second launch, and a
 * stored failure keeps it away. "rateapp" holds the prompt state: 1 after the first launch's torch
 * use and -1 once the prompt has been shown or answered.
 */
package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class RatingTest {

    /**
     * The http page the activity opens when the market link cannot be resolved; only this URI gets
     * a resolving activity below.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=mireto.lanterna";

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    /**
     * One torch on and off, the torch use the prompt logic counts.
     */
    private static void onAndOff(MainActivity activity) {
        Device.tap(activity, R.id.imageFlashlight);
        Device.tap(activity, R.id.imageFlashlight);
    }

    @Test
    public void lowStarsOpenTheFeedbackPanelWhoseButtonOpensAnEmailChooser() {
        MainActivity activity = Device.launchWithCamera();
        Device.tap(activity, R.id.bot_rate);
        // Three stars close the rating panel, open the feedback panel and store -1, so the prompt
        // is not offered again.
        Device.tap(activity, R.id.star3);
        assertFalse(Device.shown(activity, R.id.popuprate));
        assertTrue(Device.shown(activity, R.id.sendreportact));
        assertEquals(-1, Device.prefs().getInt("rateapp", 0));

        // The send button closes the feedback panel and starts a chooser titled ChoseEmailapp
        // around an ACTION_SENDTO mailto intent.
        Device.tap(activity, R.id.sendreport);
        assertFalse(Device.shown(activity, R.id.sendreportact));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.ChoseEmailapp), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void withoutAStoreAppFiveStarsOpenTheStoreWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the market link fails and only the http store page, which
        // the browser entry resolves, can start.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        MainActivity activity = Device.launchWithCamera();

        Device.tap(activity, R.id.bot_rate);
        Device.tap(activity, R.id.star5);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePromptOpensByItselfOnceInTheSecondLaunchOnATapWithTheLightOn() {
        MainActivity activity = Device.launchWithCamera();
        // Two torch rounds in the first launch never open the prompt; they only store 1.
        onAndOff(activity);
        onAndOff(activity);
        assertFalse(Device.shown(activity, R.id.popuprate));
        assertEquals(1, Device.prefs().getInt("rateapp", 0));

        Device.freshProcess();
        activity = Device.launch().get();
        // In the second launch the tap that turns the light on shows nothing; the next tap, made
        // with the light on, opens the prompt and stores -1.
        Device.tap(activity, R.id.imageFlashlight);
        assertFalse(Device.shown(activity, R.id.popuprate));
        Device.tap(activity, R.id.imageFlashlight);
        assertTrue(Device.shown(activity, R.id.popuprate));
        assertEquals(-1, Device.prefs().getInt("rateapp", 0));

        // A third launch finds -1 stored, so torch use no longer opens the prompt.
        Device.freshProcess();
        activity = Device.launch().get();
        onAndOff(activity);
        assertFalse(Device.shown(activity, R.id.popuprate));
    }

    @Test
    public void aStoredFailureKeepsThePromptAway() {
        // "rateapp" is 1, the value that lets the second launch prompt, but with 3 stored under
        // "fail" the prompt stays closed and 1 is left unchanged.
        Device.prefs().edit().putInt("rateapp", 1).putInt("fail", 3).commit();
        MainActivity activity = Device.launchWithCamera();
        onAndOff(activity);
        assertFalse(Device.shown(activity, R.id.popuprate));
        assertEquals(1, Device.prefs().getInt("rateapp", 0));
    }
}
