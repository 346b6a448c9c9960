/*
 * Controls the device torch through the legacy android.hardware.Camera API on behalf of an
 * Activity. The constructor finds two ImageViews, opens the camera and loads on and off click
 * sounds. startCam attaches a Pcamera preview to the camera_preview frame and reads the camera
 * parameters before setting acesso, so clickflash ignores taps until the camera is ready.
 * clickflash goes through flashLightOnoff to either a steady torch (flashon and flashoff) or a
 * StroboR strobe thread, depending on MainActivity.progresso. State is shared through
 * MainActivity's static flags, and after stopPreviewAndFreeCamera releases the camera, startCam
 * must run again before the flash can be set.
 */
package mireto.lanterna;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

class CamOne {
    private final Activity localActivity;

    private Camera.Parameters params;
    private Pcamera mPreview;
    private Camera mCamera;
    private final ImageView imageFlashlight;
    /**
     * Gate for clickflash; startCam sets it on each path that finishes, including the one where
     * reading the parameters failed.
     */
    private boolean acesso = false;
    /**
     * Retry ticks for the delayed camera open in startCam, reset to 0 before each retry series.
     */
    private int count = 0;
    private final ImageView img1;
    /**
     * Thread running strobe; null means no strobe is known to be running.
     */
    private Thread strobeThread;
    private StroboR strobe;
    private FrameLayout preview;
    private SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load, used by playSon and playSoff.
     */
    private int soundon, soundoff;
    /**
     * Set by the first load-complete callback, whichever sample it is for and whatever its status.
     */
    private boolean loaded;


    CamOne(Context context) {

        // The context must be an Activity, or this cast throws ClassCastException.
        localActivity = (Activity) context;

        img1 = (ImageView) localActivity.findViewById(R.id.it2_1);
        imageFlashlight = (ImageView) localActivity.findViewById(R.id.imageFlashlight);
        // Stays disabled until startCam has obtained the camera and its parameters.
        imageFlashlight.setEnabled(false);

        startCam();

        loadsound();
    }

    private void loadsound() {
        soundPool = new SoundPool(0, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Both sounds share this one flag, so playing can begin as soon as either sample
                // has finished loading.
                loaded = true;
            }
        });
        soundoff = soundPool.load(localActivity, R.raw.b_off, 1);
        soundon = soundPool.load(localActivity, R.raw.b_on, 1);
    }

    private void playSon() {
        if (loaded) {
            soundPool.play(soundon, 1, 1, 1, 0, 1f);
        }
    }
    private void playSoff() {
        if (loaded) {
            soundPool.play(soundoff, 1, 1, 1, 0, 1f);
        }
    }
    void startCam() {
        // Create an instance of Camera
        mCamera = getCameraInstance();
        // Tries to open the camera again once per second. The toast appears on the third tick, and
        // the runnable gives up once count reaches 6, about six seconds after the first post.
        if (mCamera == null) {
            count = 0;
            final Handler handler1 = new Handler();
            // The Handler is bound to the calling thread's looper, so each retry runs on that
            // thread.
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCamera = getCameraInstance();
                    if (++count < 6 && mCamera == null) {
                        System.out.println("time " + count);
                        if (count == 3) {
                            Toast.makeText(localActivity, localActivity.getString(R.string.waitflash),
                                    Toast.LENGTH_SHORT).show();
                        }
                        handler1.postDelayed(this, 1000);
                    } else {
                        // The runnable is not reposted on this branch, so removeCallbacks only
                        // clears any copy that is still queued.
                        handler1.removeCallbacks(this);
                        if (mCamera == null) {
                            Toast.makeText(
                                    localActivity,
                                    localActivity.getString(R.string.camnotanswer), Toast.LENGTH_SHORT).show();
                            // Reported only while fail is not 3 and no earlier error set merror;
                            // merror is set just below, so repeated failures are not logged again.
                            if (MainActivity.fail != 3 && (!MainActivity.merror)) {
                                Crashlytics.logException(new Exception("Erro2 - Camera Not answer"));
                            }
                            System.out.println("logd " + ", No camera!");
                            MainActivity.fail1();
                            MainActivity.merror = true;
                        } else {
                            // Create our Preview view and add it to the camera frame.
                            mPreview = new Pcamera(localActivity, mCamera);
                            preview = (FrameLayout) localActivity.findViewById(R.id.camera_preview);
                            preview.addView(mPreview);
                            System.out.println("logd " + "starting camera");

                            if (mCamera != null) {
                                params = mCamera.getParameters();
                                try {
                                    // Blocks the looper thread for 100 ms before the flash button
                                    // is enabled.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                acesso = true;
                                // The camera is ready: preview attached and parameters read, so
                                // pause is cleared and the button is enabled.
                                MainActivity.pause = false;
                                imageFlashlight.setEnabled(true);
                                MainActivity.started = true;
                            } else {
                                acesso = true;
                                MainActivity.hasCameraFlash = false;
                                imageFlashlight.setEnabled(true);
                            }
                        }
                    }
                }
            }, 1000);

        } else {
            // Camera opened on the first try, so the preview is attached at once with no retry
            // loop.
            mPreview = new Pcamera(localActivity, mCamera);
            preview = (FrameLayout) localActivity.findViewById(R.id.camera_preview);
            preview.addView(mPreview);
            System.out.println("logd " + "starting camera");
            try {
                params = mCamera.getParameters();
            } catch (Exception e) {
                // On failure this marks the device as having no flash. Execution then continues to
                // the lines below, so the button is still enabled and clickflash shows the
                // no-flash toast.
                acesso = true;
                MainActivity.hasCameraFlash = false;
                imageFlashlight.setEnabled(true);
                Toast.makeText(localActivity, localActivity.getString(R.string.camnotanswer), Toast.LENGTH_SHORT).show();
                if (MainActivity.fail != 3 && (!MainActivity.merror)) {
                    Crashlytics.logException(new Exception("Erro11 - Cant getparameters!"));
                }
                System.out.println("logd " + ", No camera!");
                MainActivity.fail1();
                MainActivity.merror = true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            acesso = true;
            MainActivity.pause = false;
            imageFlashlight.setEnabled(true);
            MainActivity.started = true;

        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private static Camera getCameraInstance() {
        // Camera.open() opens the first back-facing camera and returns null if the device has
        // none, so c can be null without an exception.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            System.out.println("logd " + "falha001");
            // The same once-only reporting guard as in startCam; merror is then set so later
            // failures skip the log.
            if (MainActivity.fail != 3 && (!MainActivity.merror)) {
                Crashlytics.logException(new Exception("Erro4 - Can't open camera " + e));
            }
            MainActivity.fail1();
            MainActivity.merror = true;
            return c;
        }
        return c; // returns null if camera is unavailable
    }

    void stopPreviewAndFreeCamera() {
        if (mCamera != null) {
            // Call stopPreview() to stop updating the preview surface.
            mCamera.stopPreview();

            // Important: Call release() to release the camera for use by other
            // applications. Applications should release the camera immediately
            // during onPause() and re-open() it during onResume()).
            preview.removeView(mPreview);
            // preview is assigned on every path that leaves mCamera non-null, so the removeView
            // just above always has a frame.
            mCamera.release();

            System.out.println("Camera Released");
        }
    }

    /**
     * Exceptions are swallowed, for example when params was never read. The icon and
     * flashLightStatus then stay unchanged.
     */
    void flashoff() {
        System.out.println("logd " + "Flash on");
        try {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            imageFlashlight.setImageResource(R.drawable.ic_off);
            MainActivity.flashLightStatus = false;
            // The counterpart of flashon calling fail2 when fail is 1: fail3 runs only when fail
            // is 2 and the torch was really turned off.
            if (MainActivity.fail == 2) {
                MainActivity.fail3();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets torch mode, a continuous light. As in flashoff, any exception is swallowed, so the
     * icon, flashLightStatus and fail stay unchanged.
     */
    void flashon() {
        System.out.println("logd " + "Flash on");
        try {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            imageFlashlight.setImageResource(R.drawable.ic_on);
            MainActivity.flashLightStatus = true;
            if (MainActivity.fail == 1) {
                MainActivity.fail2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles strobe mode. It starts a StroboR thread when the light is off. Otherwise it sets
     * strobe.stop, which is the stop signal for the running StroboR.
     */
    void chamaStrobo() {
        if (!MainActivity.flashLightStatus) {
            // The strobe uses the same camera and parameters as the steady torch, and its rate is
            // set once here before the thread starts.
            strobe = new StroboR(mCamera, params);
            strobe.Stroberate = MainActivity.stroberate;
            strobeThread = new Thread(strobe);
            strobeThread.start();
            imageFlashlight.setImageResource(R.drawable.ic_on);
            MainActivity.flagstrobo = true;
            MainActivity.flashLightStatus = true;
            System.out.println("logd " + "call strobo class");
        } else if (MainActivity.flag0) {
            if (strobeThread != null) {
                strobe.stop = true;
                strobeThread = null;
                MainActivity.flagstrobo = false;
                MainActivity.flag0 = false;
                System.out.println("logd " + "destroy strobo class");

            } else {
                System.out.println("logd " + "end strobo without class");
                MainActivity.flagstrobo = false;
                MainActivity.flag0 = false;
            }
        } else if (strobeThread != null) {
            strobe.stop = true;
            MainActivity.flashLightStatus = false;
            strobeThread = null;
            imageFlashlight.setImageResource(R.drawable.ic_off);
            MainActivity.flagstrobo = false;
            System.out.println("logd " + "destroy strobo class 2");
        } else {
            imageFlashlight.setImageResource(R.drawable.ic_off);
            MainActivity.flagstrobo = false;
            MainActivity.flashLightStatus = false;
            System.out.println("logd " + "end strobo without class 2");
        }
    }

    /**
     * Does nothing until acesso is set. The toggle runs first, and the flashLightStatus it leaves
     * decides which image and sound follow. A true psom mutes both sounds.
     */
    void clickflash() {
        if (acesso) {
            System.out.println("logd " + "have acess");

            if (MainActivity.hasCameraFlash) {
                System.out.println("logd " + "have cam");

                flashLightOnoff();

                if (MainActivity.flashLightStatus) {
                    img1.setImageResource(R.drawable.it2_2);
                    if (!MainActivity.psom) {
                        playSon();
                    }
                } else {
                    img1.setImageResource(R.drawable.it2_1);
                    if (!MainActivity.psom) {
                        playSoff();
                    }
                }

            } else {
                Toast.makeText(localActivity, localActivity.getString(R.string.Noflash), Toast.LENGTH_SHORT).show();
                // With no flash, every tap shows this toast and calls fail1 again.
                MainActivity.fail1();
            }
        }
    }

    /**
     * progresso 0 means a steady light: with the light on, a tap calls flashoff, otherwise
     * flashon. Any other value hands the tap to chamaStrobo.
     */
    private void flashLightOnoff() {
        if (MainActivity.progresso == 0) {
            if (MainActivity.flashLightStatus) {
                flashoff();
            } else {
                flashon();
            }
        } else {
            chamaStrobo();
        }
    }

    /**
     * Mirrors MainActivity.pause onto the flash button: paused disables it, otherwise it is
     * enabled.
     */
    void flashimageonoff() {
        if (MainActivity.pause) {
            imageFlashlight.setEnabled(false);
        } else {
            imageFlashlight.setEnabled(true);

        }
    }
}
