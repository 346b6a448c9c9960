/*
 * Runs the single screen of a flashlight app: a main light button, a strobe-level bar, a
 * front-screen light panel, sound and theme choices, share, rating and feedback panels, and ads.
 * onCreate loads saved preferences into fields, starts the ads, wires each button, applies the
 * saved theme, sets up the strobe bar, and then checks for a flash and the camera permission
 * before creating a camera helper. The helper is CamOne on API 22 and below and Lolicam from API
 * 23, and each later camera call makes the same version test. Static flags such as started,
 * flashLightStatus, flagstrobo, progresso, pause and needstop link the button, the strobe bar and
 * the back, stop and restart handlers. Overlay panels are tracked by open flags and hidden
 * together by closeAllPop, which the back button tries first.
 */
package mireto.lanterna;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static fields outlive this activity instance for as long as the process runs;
 * permissionsAndstartCam relies on that to detect a new creation while started is still set.
 */
public class MainActivity extends AppCompatActivity{

    /**
     * Strobe level bar with range 0–10; the back handler resets it to 0.
     */
    private SeekBar exposureBar;
    /**
     * Reused by cortext and defaltcolor for whichever level label they last recoloured, so its
     * value has no lasting meaning between calls.
     */
    private TextView textView;

    /**
     * Sound toggle icon; its image follows psom.
     */
    private ImageView botsound;

    /**
     * Package-visible statics, so other classes in the package can read and set them. psom mirrors
     * the "sound" preference, started gates camera calls from the light button and the back
     * handler, and pause and stopped carry lifecycle state from onStop into onRestart.
     */
    static boolean pause, hasCameraFlash, psom, started, stopped;
    /**
     * Parity for adsinterstitial, saved under "propg" so the alternation carries over from one
     * launch to the next.
     */
    private boolean propg = false;
    /**
     * One flag per overlay panel; closeAllPop reads and clears them, and front_open is what makes
     * it restore the screen brightness.
     */
    private boolean shirt_open = false, rate_open = false, feedback_open = false, front_open = false;
    /**
     * If set by the time onStop runs, strobe state is reset and the activity finishes.
     */
    static boolean merror;
    /**
     * needstop picks the strobe-reset path in onRestart; flashLightStatus and flagstrobo decide
     * what the strobe bar and back press do to the light; flag0 is raised before the strobe is
     * switched at level 0; checkpermission records a camera grant on API 23 and up.
     */
    static boolean needstop,flashLightStatus, flagstrobo,flag0, checkpermission;
    /**
     * progresso is the applied strobe level (0–10), stroberate the period in ms (500 / level,
     * starting at 1000 until a level above 0 is chosen), and fail the saved failure code 0–3.
     */
    static int progresso, stroberate = 1000,fail;

    private static FirebaseAnalytics mFirebaseAnalytics;


    //SharedPreferences
    private static SharedPreferences sharedPref;
    /**
     * rateapp counts qualifying taps toward the rating prompt, with -1 meaning stopped. rateapp2
     * is the value read at launch, so rateappcall can advance the count at most once per onCreate.
     */
    private static int rateapp,rateapp2;

    //cameras
    private CamOne mCamOne;
    /**
     * iniciar creates only the helper matching the API level, so the version test before each call
     * picks the one that was built.
     */
    private Lolicam mLolicam;

    /**
     * Main light button; it is disabled when the device reports no camera flash.
     */
    private ImageView imageFlashlight;

    //Front light screen brightness
    private WindowManager.LayoutParams sc;
    /**
     * sci holds the window brightness saved when the front panel opens, and return_values writes
     * it back. That saved value is often -1, the "no override" value, and restoring it gives
     * control back to the system setting.
     */
    private float sci;

    //Controler groups themes
    private boolean group_theme1 = true, group_theme2 = true, group_theme3 = true;
    /**
     * Saved theme index 0–9 from "theme_select", applied by theme_start at launch.
     */
    private int themeselect = 0;

    //Ads
    private InterstitialAd mInterstitial;

    /**
     * Step order matters: preferencesLoad fills the fields that Bot_Sound and rateappcall read and
     * the sharedPref that the theme, sound and rating code write through. Bot_iniciate finds
     * imageFlashlight, which permissionsAndstartCam may then disable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        System.out.println("logd START CREATE");
        preferencesLoad();
        startAdsandLoad();
        Bot_iniciate();
        themes_manager();
        StartSeekBarstrobe();
        permissionsAndstartCam();
    }

    /**
     * Reads sharedPref into fields. Defaults apply on a first run: sound on, parity false, no
     * failure, rating count 0, theme 0.
     */
    private void preferencesLoad(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);//Firebase initiate
        sharedPref = getSharedPreferences("pref", MODE_PRIVATE);//Shared preferences
        psom = sharedPref.getBoolean("sound", true);
        propg = sharedPref.getBoolean("propg",false);
        fail = sharedPref.getInt("fail", 0);
        rateapp = sharedPref.getInt("rateapp", 0);
        themeselect = sharedPref.getInt("theme_select", 0);//Load actual theme
        // Snapshot used by rateappcall; once ratemais changes rateapp, the two differ until the
        // next onCreate reloads both.
        rateapp2 = rateapp;
    }

    /**
     * Initialises the ads SDK, starts loading one interstitial for adsinterstitial, and loads the
     * banner in adView. Loading is asynchronous, so the interstitial may not be ready on the first
     * call.
     */
    private void startAdsandLoad(){
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerRequest);
    }

    // Shows the interstitial on every second call
    private void adsinterstitial(){
        // If the ad has not loaded yet, this turn is still used up, because the flag flips back to
        // false either way.
        if(propg){
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            }
            System.out.println("logd InterTrue");
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("propg", false);
            editor.apply();
            propg = false;
        }else{
            System.out.println("logd Interfalse");
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("propg", true);
            editor.apply();
            propg = true;
        }
    }

    /**
     * Wires every button listener once per creation; Bot_Front and rate_popup_treatment attach
     * further listeners each time their panels open.
     */
    private void Bot_iniciate() {
        Bot_flashlight();
        Bot_Sound();
        Bot_Front();
        Bot_Shirt();
        Bot_rate();
        Bot_Share();
    }

    private void Bot_flashlight() {
        imageFlashlight = (ImageView) findViewById(R.id.imageFlashlight);
        imageFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating counter only moves on taps made while a camera helper is started and
                // the light is on.
                if(started){//Start rate app condition
                    if(flashLightStatus) {
                        rateappcall();
                    }
                }
                    // API 22 and below has no runtime permission, so only started is checked.
                    // Above that, a tap with no recorded grant shows the permission alert, and a
                    // tap with a grant but started false does nothing.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (started)
                            mCamOne.clickflash();
                    } else {
                        if (checkpermission) {//precaution agains not allow and not start
                            if (started)
                                mLolicam.clickflash();
                        }else{
                            Alert1();
                        }
                    }

            }
        });
    }

    private void Bot_Shirt() {
        // Cached so that closeAllPop can hide the same panel later.
        popup = findViewById(R.id.popup);
        ImageView popup_shirt = (ImageView) findViewById(R.id.bot_shirt);
        popup_shirt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllPop();
                // Each opening counts toward the interstitial alternation, as do the share and
                // sound buttons.
                adsinterstitial();
                popup.setVisibility(View.VISIBLE);
                shirt_open = true;
            }
        });
    }


    /**
     * Applies the saved theme without checking the group flags, and themes_manager calls it before
     * it sets them, so a theme saved earlier still shows if its group becomes locked. A value
     * outside 0–9 keeps the layout's own background.
     */
    private void theme_start(){
        switch (themeselect) {
            case 0:
                change_bg(0);
                break;
            case 1:
                change_bg(1);
                break;
            case 2:
                change_bg(2);
                break;
            case 3:
                change_bg(3);
                break;
            case 4:
                change_bg(4);
                break;
            case 5:
                change_bg(5);
                break;
            case 6:
                change_bg(6);
                break;
            case 7:
                change_bg(7);
                break;
            case 8:
                change_bg(8);
                break;
            case 9:
                change_bg(9);
                break;
        }
    }

    /**
     * Theme 0 has no group check. Each change_bg_N saves its index under "theme_select" before
     * applying it, so theme_start restores the choice on the next launch.
     */
    public void change_bg_0(View v) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("theme_select", 0);
        editor.apply();
        change_bg(0);
    }

    /**
     * Themes 1–3 belong to group 1, 4–6 to group 2 and 7–9 to group 3. While a group flag is
     * false, the tap is ignored and nothing is saved.
     */
    public void change_bg_1(View v) {
        if(group_theme1) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 1);
            editor.apply();
            change_bg(1);
        }
    }

    public void change_bg_2(View v) {
        if(group_theme1) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 2);
            editor.apply();
            change_bg(2);
        }
    }

    public void change_bg_3(View v) {
        if(group_theme1) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 3);
            editor.apply();
            change_bg(3);
        }
    }

    public void change_bg_4(View v) {
        if(group_theme2) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 4);
            editor.apply();
            change_bg(4);
        }
    }

    public void change_bg_5(View v) {
        if(group_theme2) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 5);
            editor.apply();
            change_bg(5);
        }
    }

    public void change_bg_6(View v) {
        if(group_theme2) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 6);
            editor.apply();
            change_bg(6);
        }
    }

    public void change_bg_7(View v) {
        if(group_theme3) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 7);
            editor.apply();
            change_bg(7);
        }
    }

    public void change_bg_8(View v) {
        if(group_theme3){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 8);
            editor.apply();
            change_bg(8);
        }
    }

    public void change_bg_9(View v) {
        if(group_theme3){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("theme_select", 9);
            editor.apply();
            change_bg(9);
        }
    }

    /**
     * Sets the bg image for slots 0–9; any other slot leaves the image as it is but still closes
     * the open panels.
     */
    private void change_bg(int slot) {
        ImageView mylinearlayout = (ImageView) findViewById(R.id.bg);
        switch (slot) {
            case 0:
                 mylinearlayout.setImageResource(R.drawable.bg_0);
                break;
            case 1:
                mylinearlayout.setImageResource(R.drawable.bg_1);
                break;
            case 2:
                mylinearlayout.setImageResource(R.drawable.bg_2);
                break;
            case 3:
                mylinearlayout.setImageResource(R.drawable.bg_3);
                break;
            case 4:
                mylinearlayout.setImageResource(R.drawable.bg_4);
                break;
            case 5:
                mylinearlayout.setImageResource(R.drawable.bg_5);
                break;
            case 6:
                mylinearlayout.setImageResource(R.drawable.bg_6);
                break;
            case 7:
                mylinearlayout.setImageResource(R.drawable.bg_7);
                break;
            case 8:
                mylinearlayout.setImageResource(R.drawable.bg_8);
                break;
            case 9:
                mylinearlayout.setImageResource(R.drawable.bg_9);
                break;
        }
        // Closing here also dismisses the panel the theme was picked from, and restores brightness
        // if the front panel was open.
        closeAllPop();
    }

    /**
     * The manual way into the rating panel, with no counter checks; rateappcall opens the same
     * panel automatically.
     */
    private void Bot_rate() {
        ImageView bot_rate = (ImageView) findViewById(R.id.bot_rate);
        bot_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_popup_treatment();
            }
        });
    }

    /**
     * Shows the rating panel, animates its stars and a finger hint, and attaches new star
     * listeners on each opening, replacing the previous ones.
     */
    private void rate_popup_treatment(){
        closeAllPop();
        popuprate = findViewById(R.id.popuprate);
        popuprate.setVisibility(View.VISIBLE);
        rate_open = true;
        //Start stars animations
        final Handler handler1 = new Handler();
        // Each run increments count and reposts itself after 350 ms. Runs 1–5 fill star1 to star5,
        // so the stars fill at 350, 700, 1050, 1400 and 1750 ms, and run 6 ends the chain.
        handler1.postDelayed(new Runnable() {
            int count = 0;
            ImageView star;

            @Override
            public void run() {
                count++;
                if (count < 6) {
                    handler1.postDelayed(this, 350);
                    if (count == 1) {
                        star = (ImageView) findViewById(R.id.star1);
                        star.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if (count == 2) {
                        star = (ImageView) findViewById(R.id.star2);
                        star.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if (count == 3) {
                        star = (ImageView) findViewById(R.id.star3);
                        star.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if (count == 4) {
                        star = (ImageView) findViewById(R.id.star4);
                        star.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                    if (count == 5) {
                        star = (ImageView) findViewById(R.id.star5);
                        star.setImageResource(R.drawable.ic_star_black_24dp);
                    }
                } else {
                    // No repost was made on this run, so this only removes any copy that is still
                    // queued.
                    handler1.removeCallbacks(this);
                }
            }
        }, 350);
        //amimation of finger
        ImageView finger = (ImageView) findViewById(R.id.finger);
        finger.setVisibility(View.VISIBLE);
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
        finger.setAnimation(animation1);
        finger.setAnimation(animation2);
        animation1.setDuration(250);
        animation2.setDuration(600);
        // animation1 has no start offset, so this sets 0 + 800 + 600 = 1400 ms.
        animation2.setStartOffset(animation1.getStartOffset() + 800 + 600);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        //ends stars animations
        //recognizes clicks on stars
        ImageView star1 = (ImageView) findViewById(R.id.star1);
        // Listeners are set on each opening; setting one replaces the previous listener on that
        // star.
        ImageView star2 = (ImageView) findViewById(R.id.star2);
        ImageView star3 = (ImageView) findViewById(R.id.star3);
        ImageView star4 = (ImageView) findViewById(R.id.star4);
        ImageView star5 = (ImageView) findViewById(R.id.star5);
        //5 Star
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five stars goes straight to the store page; every other rating leads to the
                // feedback panel.
                Rate_Firebase("5-Star");
                System.out.println("5 star clicked");
                final String appPackageName = getPackageName();
                // The market: scheme needs a store app; if no activity handles it, the web page is
                // opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                popuprate.setVisibility(View.INVISIBLE);
                rate_open = false;
                // Every star choice calls ratestop, which makes rateappcall stop offering the
                // prompt; the rate button still opens it by hand.
                ratestop();
            }
        });//end 5 star
        //1 Star
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("1 star clicked");
                Rate_Firebase("1-Star");
                // lowstarclick calls closeAllPop, which also hides the rating panel, so this
                // branch does not hide it itself.
                lowstarclick();
                ratestop();

            }
        });//end 1 star
        //2 Star
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("2 star clicked");
                Rate_Firebase("2-Star");
                lowstarclick();
                ratestop();
            }
        });//end 2 stars
        //3 Star
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("3 star clicked");
                Rate_Firebase("3-Star");
                lowstarclick();
                ratestop();
            }
        });//end 3 star
        //4 Star
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("4 star clicked");
                Rate_Firebase("4-Star");
                lowstarclick();
                ratestop();
            }
        });//end 4 star
    }

    /**
     * Swaps the open panel for the feedback panel. Its send button gets a new listener, which logs
     * the click and opens an email chooser with the app name as the subject.
     */
    private void lowstarclick(){
            closeAllPop();
            feedback = findViewById(R.id.sendreportact);
            feedback.setVisibility(View.VISIBLE);
            feedback_open = true;
            TextView LetsGO = (TextView) findViewById(R.id.sendreport);
            LetsGO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rate_Firebase("FeedBackClick");
                    closeAllPop();
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto","support@mail.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                    startActivity(Intent.createChooser(intent, getString(R.string.ChoseEmailapp)));
                }
            });
    }

    /**
     * Writes the -1 sentinel so that the rateapp >= 0 test in rateappcall fails from then on;
     * fail1 also calls it.
     */
    private static void ratestop(){
        System.out.println("Rate stoped");
        rateapp = -1;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("rateapp", rateapp);
        editor.apply();
    }

    /**
     * Increments the count and saves it right away, so the count persists even if the process is
     * killed.
     */
    private static void ratemais(){
        System.out.println("Rate mais ok");
        rateapp = rateapp + 1;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("rateapp", rateapp);
        editor.apply();
    }

    /**
     * Needs a count not stopped (>= 0), no saved failure, and no step yet in this launch. Example:
     * stored 0 gives rateapp2 = 0, and the first qualifying tap makes it 1, with no popup; later
     * taps are skipped. The next launch loads 1 into both, the first tap makes 2, and the popup
     * opens and the count stops at -1.
     */
    private void rateappcall(){
        if(rateapp >= 0 && fail == 0 && rateapp2 == rateapp) {
            ratemais();
            if (rateapp >= 2) {
                rate_popup_treatment();
                ratestop();
            }
        }
    }

    /**
     * Logs one SELECT_CONTENT event; the label passed in, such as "3-Star" or "FeedBackClick",
     * goes in the content-type field.
     */
    private void Rate_Firebase(String quais){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID,"RateClid-Id");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"RATEPERFORM");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, quais);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);
    }

    /**
     * Logs a SHARE event, then opens a chooser with a plain-text message holding the store link
     * for this package.
     */
    private void Bot_Share() {
        ImageView share = (ImageView) findViewById(R.id.bot_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllPop();
                adsinterstitial();
                Bundle params = new Bundle();
                params.putString( FirebaseAnalytics.Param.CONTENT_TYPE, "SHARE");
                params.putString(FirebaseAnalytics.Param.ITEM_ID,"SHARECLICK");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE,params);
                // Any failure while building or launching the chooser is printed and the tap ends
                // there.
                try
                {

                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                    String aux = "\n " +getString(R.string.Shareinfo)+ "\n\n";
                    aux = aux + "https://play.google.com/store/apps/details?id=mireto.lanterna \n\n";
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, aux);
                    startActivity(Intent.createChooser(emailIntent,getString(R.string.Sharetofrineds)));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void themes_manager(){
        theme_start();
        //start themes control group1 ________________________________________
        int status_theme = sharedPref.getInt("status_theme", 0);
        System.out.println("Log d status theme "+status_theme);
        // Statuses 3 and above leave all three groups unlocked and skip Theme_Alarm_manager.
        if (status_theme < 3) {
            // Theme_Alarm_manager receives this activity and the status read above; the switch
            // below reads the preference again after it is built.
            new Theme_Alarm_manager(this, status_theme);
            // Status 0 locks groups 1–3, status 1 locks 2 and 3, and status 2 locks 3.
            switch (sharedPref.getInt("status_theme", 0)) {
                case 0://nothing press
                    group_theme1 = false;
                    group_theme2 = false;
                    group_theme3 = false;
                    break;
                case 1://Press group 1
                    group_theme2 = false;
                    group_theme3 = false;
                    break;
                case 2://Press group 2
                    group_theme3 = false;
                    break;
                default:
                    break;
            }
        }
        //ends ControlGroup1 ___________________________________________________
    }

    //START START STARMODE SEEKBAR
    private void StartSeekBarstrobe(){
        // Sets up the strobe bar with levels 0–10. The level is applied only when the finger
        // lifts, not on each change while dragging.
        textView = (TextView)findViewById(R.id.textView);
        exposureBar = (SeekBar)findViewById(R.id.seekBar2);
        exposureBar.setMax(10);
        exposureBar.setProgress(0);
        exposureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Last value reported while dragging, read when the touch ends.
            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Highlight the selected strobe level
                defaltcolor(progresso);
                // progresso still holds the old level while defaltcolor greys its label; only
                // after that is the new level stored and highlighted.
                progresso=progress;
                cortext(progresso);
                // Integer division: level 1 gives 500 ms, 3 gives 166, and 10 gives 50. Level 0
                // leaves stroberate at its last value.
                if(progress>0){
                    stroberate=500/progress;}

                // Light steady and a level above 0 chosen: flashLightStatus is cleared before
                // chamaStrobo is called. If strobing is already running, only stroberate changes.
                if(progresso>0 && flashLightStatus && flagstrobo == false)
                {
                    flashLightStatus = false;
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                        mCamOne.chamaStrobo();
                    }else{
                        mLolicam.chamaStroboL();
                    }
                }

                // Light on, strobing, and back to level 0: flag0 is raised, chamaStrobo is called,
                // and after a wait the flash is turned on steadily.
                if(progresso == 0 && flashLightStatus && flagstrobo)
                {
                    flag0 = true;
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                        mCamOne.chamaStrobo();
                    }else{
                        mLolicam.chamaStroboL();
                    }
                    // Waits one period plus 1 ms on the current thread; stroberate still holds the
                    // last non-zero level's value, for example 126 ms after level 4.
                    try{
                        Thread.sleep(stroberate+1);
                        System.out.println("logd , entry"+stroberate+5);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                        mCamOne.flashon();
                    }else{
                        mLolicam.flashon();
                    }
                }
            }
        });
    }
    //ENDS START SEEKBAR
    //Start Seekbar manager
    private void cortext(int a) {
        // Colours the label for level a green and leaves textView pointing at it; a value outside
        // 0–10 changes nothing.
        switch (a) {
            case 0:
                textView = (TextView) findViewById(R.id.textView);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 1:
                textView = (TextView) findViewById(R.id.textView1);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 2:
                textView = (TextView) findViewById(R.id.textView2);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 3:
                textView = (TextView) findViewById(R.id.textView3);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 4:
                textView = (TextView) findViewById(R.id.textView4);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 5:
                textView = (TextView) findViewById(R.id.textView5);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 6:
                textView = (TextView) findViewById(R.id.textView6);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 7:
                textView = (TextView) findViewById(R.id.textView7);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 8:
                textView = (TextView) findViewById(R.id.textView8);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 9:
                textView = (TextView) findViewById(R.id.textView9);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
            case 10:
                textView = (TextView) findViewById(R.id.textView10);
                textView.setTextColor(Color.parseColor("#06a302"));
                break;
        }
    }

    /**
     * Counterpart of cortext that greys the label for level a, with the same 0–10 range.
     */
    private void defaltcolor(int a) {
        switch (a) {
            case 0:
                textView = (TextView)findViewById(R.id.textView);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 1:
                textView = (TextView)findViewById(R.id.textView1);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 2:
                textView = (TextView)findViewById(R.id.textView2);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 3:
                textView = (TextView)findViewById(R.id.textView3);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 4:
                textView = (TextView)findViewById(R.id.textView4);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 5:
                textView = (TextView)findViewById(R.id.textView5);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 6:
                textView = (TextView)findViewById(R.id.textView6);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 7:
                textView = (TextView)findViewById(R.id.textView7);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 8:
                textView = (TextView)findViewById(R.id.textView8);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 9:
                textView = (TextView)findViewById(R.id.textView9);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
            case 10:
                textView = (TextView)findViewById(R.id.textView10);
                textView.setTextColor(Color.parseColor("#cacaca"));
                break;
        }
    }
    //End Seekbar manager
    //start front
    private void Bot_Front() {
        // Opens the front-light panel, which uses the screen as the light source, with a
        // brightness bar.
        ImageView bot_front = (ImageView) findViewById(R.id.bot_front);
        bot_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bot_front();
            }

            private void bot_front() {
                // closeAllPop runs before the current brightness is saved. If the panel was
                // already open, its brightness is restored first, so sci gets the window's own
                // value rather than a front-light value. It is saved before the bar is reset,
                // since an earlier opening's listener sets the brightness when the bar moves.
                closeAllPop();
                sc = getWindow().getAttributes();
                sci = sc.screenBrightness;
                // The bar's 0–255 steps map onto 0–1 brightness in setScreenBrightness; the
                // starting value 127 gives 127/255 ≈ 0.498.
                SeekBar sc_bar = (SeekBar)findViewById(R.id.seekBar_front);
                sc_bar.setMax(255);
                sc_bar.setProgress(127);

                setScreenBrightness(127);

                // Each opening sets a new listener that puts the saved brightness back before
                // closing the panel; closeAllPop would also restore it, because front_open is
                // still true.
                ImageView bot_flashlight = (ImageView) findViewById(R.id.bot_flashlight);
                bot_flashlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return_values();
                        closeAllPop();
                    }
                });
                front = findViewById(R.id.front_act);
                front.setVisibility(View.VISIBLE);
                front_open = true;
                System.out.println("Log d entrou12");
                // Brightness follows the bar on every change, including the setProgress(127) on
                // later openings.
                sc_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        setScreenBrightness(progresValue);
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
    }
    /**
     * sc must already hold the window attributes, which bot_front sets before its first call.
     * Values outside 0–255 are ignored, and 255 gives full brightness, 1.0.
     */
    private void setScreenBrightness(int brightness) {
        if (brightness >= 0 && brightness <= 255) {
            sc.screenBrightness = brightness / 255f;
            getWindow().setAttributes(sc);
        }
    }
    /**
     * Only reached after bot_front has set sc and sci, because closeAllPop calls it only while
     * front_open is true.
     */
    private void return_values(){
        sc.screenBrightness = sci;
        getWindow().setAttributes(sc);
    }

    private void Bot_Sound() {
        botsound = (ImageView) findViewById(R.id.icSound);
        // The icon shows the opposite of the current setting: no_sound while psom is true.
        if (psom) {
            botsound.setImageResource(R.drawable.no_sound);
        } else {
            botsound.setImageResource(R.drawable.issound);
        }
        botsound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every toggle also counts toward the interstitial alternation; the new state is
                // saved under "sound".
                adsinterstitial();
                if (!psom) {
                    psom = true;
                    botsound.setImageResource(R.drawable.no_sound);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("sound", true);
                    editor.apply();

                } else {
                    psom = false;
                    botsound.setImageResource(R.drawable.issound);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("sound", false);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Decides whether a camera helper can be created. From API 23 it checks the flash feature and
     * the runtime CAMERA permission, and below that only the flash feature.
     */
    private void permissionsAndstartCam(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (started) {
                // A new creation that finds started already true was preceded by a helper started
                // earlier in this process. The error is logged unless fail is 3, the failure is
                // recorded, and the process is killed, which also resets every static flag.
                if(fail != 3) {
                    Crashlytics.logException(new Exception("Erro000x000x000 - Erro Start later started."));
                }
                fail1();
                started = false;
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // Without a flash, no helper is created and the light button is disabled.
                hasCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (hasCameraFlash) {
                    boolean hasPermission = (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                    if (hasPermission) {
                        checkpermission = true;
                        iniciar();
                        System.out.println("logd , Is Enable aceess");
                    } else {
                        // requestPermissions returns before the user answers, so this check passes
                        // only if the grant already exists; a grant made in the dialog arrives
                        // through onRequestPermissionsResult.
                        permissaocamera();
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            System.out.println("logP 5");
                            checkpermission = true;
                            iniciar();
                        }
                        System.out.println("logd , Request Permission");
                    }
                } else {
                    // fail1 marks the failure and stops the rating prompt.
                    Toast.makeText(this, getString(R.string.Noflash1), Toast.LENGTH_SHORT).show();
                    System.out.println("logd , No camera!");
                    fail1();
                    imageFlashlight.setEnabled(false);
                }
            }
        } else {
            // Pre-Marshmallow
            hasCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            // Before API 23, the permission is granted at install, so only the flash feature is
            // checked and checkpermission is not used.
            if (!hasCameraFlash) {
                Toast.makeText(this, getString(R.string.Noflash), Toast.LENGTH_SHORT).show();
                System.out.println("logd , No camera!");
                fail1();
                imageFlashlight.setEnabled(false);
            } else {
                iniciar();//fire up camera
                System.out.println("logd , iniciate camera!");
            }
        }
    }

    /**
     * If the system says a rationale is due, the alert is shown and no request is made; otherwise
     * the system dialog opens with request code 0.
     */
    private void permissaocamera(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                System.out.println("logP 3");
                Alert1();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 0);
                System.out.println("logP 4");
            }
        }
    }

    /**
     * Ignores the request code and the result arrays and checks the permission again. Granted
     * means the helper is created; refused means the alert is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        System.out.println("logP 0");
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            System.out.println("logP 1");
            checkpermission = true;
            iniciar();
        } else {
            System.out.println("logP 2");
            Alert1();
        }
    }

    /**
     * Title and message use the same string; OK only dismisses the dialog.
     */
    private void Alert1(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.Alertm));
        builder.setMessage(getString(R.string.Alertm));
        builder.setPositiveButton("OK", null);
        builder.create().show();
        System.out.println("logd don't have permission cam");
    }

    /**
     * Called once from startup or again from the permission result; each call builds a new helper
     * of the kind for this API level.
     */
    private void iniciar(){
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
            mCamOne = new CamOne(this);
        }else{
            mLolicam = new Lolicam(this);
        }
    }

    //Android life cycle controlers start
    @Override
    public void onBackPressed() {
        // A back press with a panel open only closes the panel. Otherwise the camera is released
        // if started, strobe state is reset, and the activity finishes.
        if(!closeAllPop()){
            stopped = true;
        // The light-off path, the steady path (progresso 0) and the strobe path each free the
        // camera. Each call is wrapped separately, so a failure there still reaches finish.
        if (started) {
            started = false;
            if (flashLightStatus) {
                if (progresso == 0){
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            mCamOne.flashoff();
                            mCamOne.stopPreviewAndFreeCamera();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flashLightStatus = false;
                    }else {
                        try {
                            mLolicam.flashoff();
                            mLolicam.stopPreviewAndFreeCameraL();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flashLightStatus = false;
                    }
                } else {
                    // While strobing, chamaStrobo (the call the strobe bar uses to switch
                    // strobing) is called before the camera is freed.
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            mCamOne.chamaStrobo();
                            mCamOne.stopPreviewAndFreeCamera();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            mLolicam.chamaStroboL();
                            mLolicam.stopPreviewAndFreeCameraL();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        mCamOne.stopPreviewAndFreeCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        mLolicam.stopPreviewAndFreeCameraL();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Shared reset after release: level 0, paused and light off, then flashimageonoff.
            exposureBar.setProgress(0);
            progresso = 0;
            pause = true;
            flashLightStatus = false;
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    mCamOne.flashimageonoff();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    mLolicam.flashimageonoff();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("Logd release camera from back button!");
            finish();
        }else{
            // No helper started: only the strobe fields are reset before finishing.
            exposureBar.setProgress(0);
            progresso = 0;
            pause = true;
            flashLightStatus = false;
            finish();
        }
        }
    }

    /**
     * Closing the panels first restores screen brightness if the front panel was open.
     */
    @Override
    public void onStop(){
        super.onStop();
        closeAllPop();
        // finish() does not end this method; the release logic below still runs.
        if(merror) {
            progresso = 0;
            pause = true;
            flashLightStatus = false;
            finish();
        }
        stopped = true;
        // With the light on, the camera is kept and pause is left as it is, so the light stays on
        // in the background. With the light off, the camera is freed and pause is set.
        if (started) {
            if (!flashLightStatus) {
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        mCamOne.stopPreviewAndFreeCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        mLolicam.stopPreviewAndFreeCameraL();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pause = true;
                System.out.println("Logd release camera from stop app!");
            }
            // flashimageonoff runs in both started cases.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    mCamOne.flashimageonoff();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    mLolicam.flashimageonoff();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // No helper started: only the pause flag is recorded.
            pause = true;
            System.out.println("logd - Pausado");
        }
    }

    /**
     * Runs when the activity returns after onStop, and its branch follows the flags that onStop
     * and the strobe code left set.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        stopped = false;
        // Light off and paused: the camera is freed, so it is started again with startCam or init.
        if(!flashLightStatus && pause){
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    mCamOne.startCam();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    mLolicam.init();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.out.println("Logd iniciate camera from Restart!");
        }else{
            // needstop path: the level label is greyed, chamaStrobo is called (finishing the
            // activity if it throws), the bar returns to level 0 and is highlighted, and the
            // camera is restarted.
            if(needstop == true){
                defaltcolor(progresso);
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    try {
                        mCamOne.chamaStrobo();
                    } catch (Exception e) {
                        finish();
                    }
                }else {
                    try {
                        mLolicam.chamaStroboL();
                    } catch (Exception e) {
                        finish();
                    }
                }
                exposureBar.setProgress(0);
                progresso = 0;
                cortext(progresso);
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mCamOne.startCam();
                }else {
                    try {
                        mLolicam.init();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                needstop = false;
                System.out.println("Logd iniciate camera from Restart2!");
            }else {
                // The light stayed on through the stop, so only the pause flag and flashimageonoff
                // are updated.
                System.out.println("Logd entrou!");
                pause = false;
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mCamOne.flashimageonoff();
                }else {
                    mLolicam.flashimageonoff();
                }
            }
        }
    }

    /**
     * No teardown of its own; camera release happens in onBackPressed and onStop.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Panel views, looked up when a panel opens and again in closeAllPop before it hides them.
     */
    private View popuprate;
    private View popup;
    private View feedback;
    private View front;

    /**
     * Hides each open panel and clears its flag; returns true if any was open, which onBackPressed
     * uses to consume the press.
     */
    private boolean closeAllPop() {
        boolean flagpopup = false;
        if (feedback_open) {
            feedback = findViewById(R.id.sendreportact);
            feedback.setVisibility(View.INVISIBLE);
            feedback_open = false;
            flagpopup = true;
        }
        if (shirt_open) {
            popup = findViewById(R.id.popup);
            popup.setVisibility(View.INVISIBLE);
            shirt_open = false;
            flagpopup = true;
        }
        if (rate_open) {
            popuprate = findViewById(R.id.popuprate);
            popuprate.setVisibility(View.INVISIBLE);
            rate_open = false;
            System.out.println("Entrou1");
            flagpopup = true;
        }
        // Brightness is put back before the front panel is hidden, so closing the panel by any
        // route restores the saved value.
        if (front_open) {
            return_values();
            front = findViewById(R.id.front_act);
            front.setVisibility(View.INVISIBLE);
            front_open = false;
            System.out.println("Entrou1");
            flagpopup = true;
        }
        return flagpopup;
    }
    //Fatal errors manager
    static void fail1(){
            // Acts only when fail is 0, so it never overwrites codes 2 or 3. It also stops the
            // rating prompt, because rateappcall needs fail == 0.
            if(fail == 0){
              System.out.println("logd fail");
              SharedPreferences.Editor editor = sharedPref.edit();
              editor.putInt("fail",1);
              editor.apply();
              fail = 1;
              ratestop();
        }
    }

    /**
     * Writes code 2 without checking the current value, unlike fail1.
     */
    static void fail2(){
        System.out.println("logd fail");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("fail",2);
        editor.apply();
        fail=2;
    }

    /**
     * Also without a check, and permissionsAndstartCam skips its Crashlytics log while this code
     * is saved.
     */
    static void fail3(){// have camera after the camera error
        System.out.println("logd fail");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("fail",3);
        editor.apply();
        fail = 3;
        Crashlytics.logException(new Exception("Erroback - Sucess after error IoI"));
    }

    /**
     * Click handler with no effect beyond a console line.
     */
    public void nothing(View view) {
        System.out.println("Ok");
    }
}
