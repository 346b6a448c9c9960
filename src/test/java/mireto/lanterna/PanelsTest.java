/*
 * Tests the panels and buttons around the torch: the sound toggle and its stored "sound" flag, the
 * screen-light panel and the window brightness, the theme picker, the animated rating stars, the
 * share chooser, and the "propg" flag that flips on each tap. Every test launches with a camera
 * through Device, taps views with Device.tap, and checks visibility, drawables, stored
 * preferences, started intents and log lines.
 */
package mireto.lanterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class PanelsTest {

    @Before
    public void freshProcess() {
        Device.freshProcess();
    }

    @Test
    public void soundButtonSwapsTheIconStoresTheChoiceAndTheClicksFollowIt() {
        MainActivity activity = Device.launchWithCamera();
        // Lolicam's SoundPool; marking b_on as loaded lets the shadow record whether it was
        // played.
        SoundPool sounds = Device.lolicam(activity, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.b_on, true);
        assertEquals(R.drawable.no_sound, Device.image(activity, R.id.icSound));
        Device.tap(activity, R.id.imageFlashlight);
        // At launch the icon is no_sound and a torch tap plays nothing.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.b_on));

        Device.tap(activity, R.id.icSound);
        assertEquals(R.drawable.issound, Device.image(activity, R.id.icSound));
        // After the toggle the icon is issound and "sound" is stored false; with that the next on
        // and off taps play b_on.
        assertFalse(Device.prefs().getBoolean("sound", true));
        Device.tap(activity, R.id.imageFlashlight);
        Device.tap(activity, R.id.imageFlashlight);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.b_on));

        Device.tap(activity, R.id.icSound);
        assertEquals(R.drawable.no_sound, Device.image(activity, R.id.icSound));
        assertTrue(Device.prefs().getBoolean("sound", false));
    }

    @Test
    public void screenLightSetsTheWindowBrightnessAndItsTorchButtonRestoresIt() {
        MainActivity activity = Device.launchWithCamera();
        // The window's own brightness before the panel opens, which closing the panel must restore
        // exactly.
        float before = activity.getWindow().getAttributes().screenBrightness;

        Device.tap(activity, R.id.bot_front);
        assertTrue(Device.shown(activity, R.id.front_act));
        // Opening the panel sets 127 of 255, about 0.498; moving the bar to 255 gives 1, so the
        // window value is the bar level divided by 255.
        assertEquals(127 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        ((SeekBar) activity.findViewById(R.id.seekBar_front)).setProgress(255);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        Device.tap(activity, R.id.bot_flashlight);
        assertFalse(Device.shown(activity, R.id.front_act));
        // A delta of 0 requires the exact value from before, not the default the panel set.
        assertEquals(before, activity.getWindow().getAttributes().screenBrightness, 0f);

        // A second opening starts from 127 again and still closes to the window's own value.
        Device.tap(activity, R.id.bot_front);
        assertEquals(127 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        Device.tap(activity, R.id.bot_flashlight);
        assertEquals(before, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void themesPanelStoresAnUnlockedThemeAndIgnoresALockedOne() {
        // Status 1 with the first unlock yesterday and the second in 3 days: tiles 1 to 3 are open
        // and tile 4 is still locked.
        Device.storeThemes(1, -1, 3, 26);
        MainActivity activity = Device.launchWithCamera();

        Device.tap(activity, R.id.bot_shirt);
        assertTrue(Device.shown(activity, R.id.popup));
        // A locked tile leaves the panel open and stores no "theme_select".
        Device.tap(activity, R.id.Img4);
        assertTrue(Device.shown(activity, R.id.popup));
        assertFalse(Device.prefs().contains("theme_select"));

        Device.tap(activity, R.id.Img2);
        assertFalse(Device.shown(activity, R.id.popup));
        assertEquals(2, Device.prefs().getInt("theme_select", -1));
        assertEquals(R.drawable.bg_2, Device.image(activity, R.id.bg));

        // After a new process the launch reads the stored choice 2 and shows bg_2 again.
        Device.freshProcess();
        assertEquals(R.drawable.bg_2, Device.image(Device.launch().get(), R.id.bg));
    }

    @Test
    public void fiveStarsOpenTheStorePageAndStopThePrompt() {
        MainActivity activity = Device.launchWithCamera();
        Device.tap(activity, R.id.bot_rate);
        assertTrue(Device.shown(activity, R.id.popuprate));
        assertFalse(R.drawable.ic_star_black_24dp == Device.image(activity, R.id.star5));
        // star5 is not filled right away; idling 5 times 350 ms gives the animation time for all
        // five stars to fill.
        Device.idle(5 * 350);
        assertEquals(R.drawable.ic_star_black_24dp, Device.image(activity, R.id.star5));

        // Five stars open the market URI for the app, close the panel and store -1 under
        // "rateapp".
        Device.tap(activity, R.id.star5);
        assertEquals("market://details?id=mireto.lanterna", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(Device.shown(activity, R.id.popuprate));
        assertEquals(-1, Device.prefs().getInt("rateapp", 0));
    }

    @Test
    public void shareOpensAChooserWithTheTextAndTheStoreLinkAndLogsAnEvent() {
        MainActivity activity = Device.launchWithCamera();
        Device.tap(activity, R.id.bot_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text holds both Shareinfo
        // and the https store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.Shareinfo)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=mireto.lanterna"));
        // The first "FirebaseAnalytics" log line records the share event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("share "));
    }

    @Test
    public void bannerLoadsAtStartAndEverySecondTapTakesTheInterstitialTurn() {
        MainActivity activity = Device.launchWithCamera();
        // The banner's first "AdView" log line is loadAd, written during launch.
        assertEquals("loadAd", ShadowLog.getLogsForTag("AdView").get(0).msg);

        // "propg" flips on each tap whatever the button: true, false, true across share, sound and
        // themes.
        Device.tap(activity, R.id.bot_share);
        assertTrue(Device.prefs().getBoolean("propg", false));
        Device.tap(activity, R.id.icSound);
        assertFalse(Device.prefs().getBoolean("propg", true));
        Device.tap(activity, R.id.bot_shirt);
        assertTrue(Device.prefs().getBoolean("propg", false));

        // The stored true carries into the new process, so its first tap flips it to false rather
        // than starting again from true.
        Device.freshProcess();
        activity = Device.launch().get();
        Device.tap(activity, R.id.bot_share);
        assertFalse(Device.prefs().getBoolean("propg", true));
    }

    @Test
    public void aTapOnAPanelsBackgroundDoesNothing() {
        MainActivity activity = Device.launchWithCamera();
        Device.tap(activity, R.id.bot_shirt);
        // Tapping the panel's own background leaves it shown.
        Device.tap(activity, R.id.popup);
        assertTrue(Device.shown(activity, R.id.popup));
    }
}
