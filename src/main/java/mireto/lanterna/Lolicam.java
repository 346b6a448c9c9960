/*
 * Switches the flash of camera "0" on and off as a torch or strobe, using the camera2 API. init
 * opens the camera, MyCameraDeviceStateCallback builds a preview request with the flash off and
 * creates a session, and MyCameraCaptureSessionStateCallback stores that session and starts the
 * repeating request. Meanwhile init polls about once a second until mSession appears, then enables
 * the button. Clicks reach clickflash, which checks permission, then routes through
 * flashLightOnoff to flashon/flashoff or the strobe in chamaStroboL. The camera objects are shared
 * across these methods, and the shared flags live in static MainActivity fields. A failed flash
 * request tears the camera down and runs init again.
 */
package mireto.lanterna;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Size;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

class Lolicam {

    /**
     * The context passed in, cast to Activity, used to find views, load strings, show toasts and
     * finish on fatal errors.
     */
    private final Activity localActivity;
    private final ImageView img1;
    private final ImageView imageFlashlight;
    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private Surface mSurface;
    private CaptureRequest.Builder mBuilder;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Runnable that drives the strobe; its stop field is the only way chamaStroboL ends it.
     */
    private StroboRL strobe;
    /**
     * Non-null only while a strobe started by chamaStroboL is running; chamaStroboL uses null to
     * mean no strobe is active.
     */
    private Thread strobeThread;
    /**
     * Poll counter for init's wait for a session; -1 until polling starts, then counts seconds
     * from 1 to 10.
     */
    private int count;
    /**
     * True once camera setup has ended, either with a session or with a failure, or once
     * clickflash starts a retry; clickflash then toggles the light instead of checking permission.
     */
    private boolean acesso;
    private SoundPool soundPool;
    private int soundoff ;
    private int soundon ;
    /**
     * Set by the load-complete listener without looking at the status, and checked by both play
     * methods.
     */
    private boolean loaded ;
    /**
     * Set when setup fails while MainActivity.stopped is true; a later successful session then
     * sets MainActivity.hasCameraFlash back to true.
     */
    private boolean msinf;

    /**
     * The context must be an Activity whose layout holds it2_1 and imageFlashlight. Any exception
     * from init is printed and swallowed, so the sounds are still loaded.
     */
    Lolicam(Context context) {

        msinf = false;
        acesso = false;
        count = -1;
        System.out.println("Logd iniciou Loli");
        localActivity = (Activity) context;
        img1 = localActivity.findViewById(R.id.it2_1);
        imageFlashlight = localActivity.findViewById(R.id.imageFlashlight);
        // Kept disabled until init reports success or failure, so a click cannot reach a
        // half-built session.
        imageFlashlight.setEnabled(false);

        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadsound();

    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadsound() {


        SoundPool.Builder poolBuilder = new SoundPool.Builder();

        AudioAttributes aa = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most seven sounds can play at once.
        poolBuilder.setAudioAttributes(aa).setMaxStreams(7);
        soundPool = poolBuilder.build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // We won't play the sound if it is not fully loaded
                loaded = true;
            }
        });
        // load returns a sample id at once; the sample becomes playable only after the listener
        // fires.
        soundoff = soundPool.load(localActivity, R.raw.b_off, 1);
        soundon = soundPool.load(localActivity, R.raw.b_on, 1);
    }


    private void playSon() {
        if (loaded) {
            // Arguments are the sample, full left and right volume, priority 1, no loop (played
            // once) and normal rate.
            soundPool.play(soundon, 1.0f, 1.0f, 1, 0, 1f);
        }
    }

    private void playSoff() {
        if (loaded) {
            soundPool.play(soundoff, 1.0f, 1.0f, 1, 0, 1f);
        }
    }

    /**
     * Looks up camera "0", opens it if it has a flash and, on M and later, if camera permission is
     * granted. It then polls for the session that the callbacks create. Success and failure both
     * end with the button enabled and acesso true.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void init() {
        System.out.println("Logd START cameraaccessException");
        CameraCharacteristics mCameraCharacteristics = null;
        mCameraManager = (CameraManager) localActivity.getSystemService(Context.CAMERA_SERVICE);

        if (mCameraManager != null) {
            try {
                // Only camera "0" is ever considered.
                mCameraCharacteristics = mCameraManager.getCameraCharacteristics("0");
                System.out.println("Logd cameraloli get characteristics ok");
            } catch (Exception e) {
                Toast.makeText(localActivity, localActivity.getString(R.string.camnotanswer), Toast.LENGTH_SHORT).show();
                // Crashlytics reporting is skipped whenever MainActivity.fail is 3, here and in
                // every later failure path.
                if (MainActivity.fail != 3) {
                    Crashlytics.logException(new Exception("Erro13 - Erro get CameraCharacteristics: " + e));
                }
                MainActivity.fail1();
                // Marks setup as finished so that clickflash takes its toggle branch, which shows
                // the Noflash toast because hasCameraFlash is now false.
                acesso = true;
                MainActivity.hasCameraFlash = false;
                System.out.println("Logd cameraloli get characteristics KO");
                imageFlashlight.setEnabled(true);
                if (MainActivity.stopped){
                    msinf =true;
                }

                return;
            }
        }

        // With no CameraManager the characteristics stay null and the camera is treated as having
        // no flash.
        boolean flashAvailable = mCameraCharacteristics != null && mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Without permission the button is enabled while acesso stays false, so the next
                // click runs clickflash's permission path. This return also skips the polling
                // below.
                if (ActivityCompat.checkSelfPermission(localActivity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    imageFlashlight.setEnabled(true);
                    acesso = false;
                    return;
                }

                try {
                     // Opening is asynchronous. With a null handler the callbacks come on this
                     // thread's looper, so onOpened runs only after init has returned.
                     mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!MainActivity.stopped) {
                        if (MainActivity.fail != 3) {
                            Crashlytics.logException(new Exception("Erro0002 - Can't open camera" + e));
                        }
                    }
                    MainActivity.fail1();
                }

                System.out.println("logd , Flash avaible OK!");
            } else {
                try {
                    mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!MainActivity.stopped) {
                        if (MainActivity.fail != 3) {
                            Crashlytics.logException(new Exception("Erro0002-2 - Can't open camera" + e));
                        }
                    }
                    MainActivity.fail1();
                }

            }
        } else {
            // With no flash, mSession stays null, so the poll below times out after about ten
            // seconds and reports the camera as not answering.
            Toast.makeText(localActivity, "Flash not available", Toast.LENGTH_SHORT).show();
        }
        // Normally true here, since the open callback cannot have run yet.
        if (mSession == null) {
            count = 0;
            final Handler handler = new Handler();
            // Poll once per second, up to ten times, for the capture session to be ready
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    count++;
                    // Trace: the first run at 1 s makes count 1; it reposts while count < 10 and
                    // no session exists, shows waitflash when count is 5 (about 5 s), and gives up
                    // when count reaches 10. A session that appears at count 3 ends the poll at
                    // about 3 s through the success branch.
                    if (count < 10 && mSession == null) {
                        System.out.println("time " + count);

                        if (count == 5) {
                            Toast.makeText(localActivity, localActivity.getString(R.string.waitflash), Toast.LENGTH_SHORT).show();
                        }
                        handler.postDelayed(this, 1000);
                    } else {
                        handler.removeCallbacks(this);
                        if (mSession == null) {
                            Toast.makeText(localActivity, localActivity.getString(R.string.camnotanswer), Toast.LENGTH_SHORT).show();
                            if (!MainActivity.stopped) {
                                if (MainActivity.fail != 3) {
                                    Crashlytics.logException(new Exception("Erro2 - Camera Not answer api21"));
                                }
                            }
                            System.out.println("logd , No camera!");
                            MainActivity.fail1();
                            acesso = true;
                            MainActivity.hasCameraFlash = false;
                            imageFlashlight.setEnabled(true);
                            if (MainActivity.stopped){
                                msinf =true;
                            }

                        }
                        else {
                            acesso = true;
                            if (msinf){
                                MainActivity.hasCameraFlash =true;
                            }
                            // pause false and started true mark the camera as ready;
                            // flashimageonoff reads pause to enable or disable the button.
                            MainActivity.pause = false;
                            imageFlashlight.setEnabled(true);
                            MainActivity.started = true;
                            System.out.println("Logd Session OK");
                        }
                    }
                }
            }, 1000);
        } else {
            acesso = true;
            if (msinf){
                MainActivity.hasCameraFlash =true;
            }
            MainActivity.pause = false;
            imageFlashlight.setEnabled(true);
            MainActivity.started = true;
            System.out.println("Logd Session OK");
        }
        System.out.println("Logd END cameraaccessException");
    }

    /**
     * Returns a SurfaceTexture output size that is no larger in either dimension than the first
     * listed size or any later one that replaced it. Example: [1920x1080, 640x480, 320x240] goes
     * 1920x1080 → 640x480 → 320x240. A size that is smaller in only one dimension, such as 800x240
     * against 640x480, never replaces the current choice. It throws IllegalStateException when no
     * sizes are listed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Size getSmallestSize(String cameraId) throws CameraAccessException {
        CameraCharacteristics mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap streamConfigurationMap =
                mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        //Pick the smallest output size supported for a SurfaceTexture.
        Size[] outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException(
                    "Camera " + cameraId + "doesn't support any outputSize.");
        }
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }


    /**
     * Does nothing unless the device is set. On other API levels the session, if any, is closed
     * before the device, and both fields are cleared even if closing throws.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void stopPreviewAndFreeCameraL() {
        if (mCameraDevice != null) {
            //Just to check if we got a valid mCamera
            try {
                // On API 21 the closing of a session is handed to a background task, and
                // stopPreviewAndFreeCameraL1 clears the fields itself.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && mSession != null) {
                    stopPreviewAndFreeCameraL1();
                    return;
                } else {
                    if (mSession != null) {
                        mSession.close();
                    }
                    mCameraDevice.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCameraDevice = null;
            mSession = null;
        }
    }

    /**
     * Stops the repeating request and aborts pending captures before closing the session and the
     * device. This runs on an AsyncTask thread, on the session and device taken when it is called,
     * so a camera opened again meanwhile is left alone.
     */
    @SuppressLint("StaticFieldLeak")
    private void stopPreviewAndFreeCameraL1() {
        System.out.println("log d iniciando FECHAmento 5.0");
        // The fields are taken and cleared on the calling thread before the task starts. flashon
        // or flashoff called afterwards therefore fail on the null session and go into their
        // rebuild path.
        final CameraCaptureSession session = mSession;
        final CameraDevice device = mCameraDevice;
        mSession = null;
        mCameraDevice = null;
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected Void doInBackground(Void... voids) {
                System.out.println("log d FECHANDO 5.0 0");

                try {
                    // A failure here is only printed; the session and device are still closed.
                    session.stopRepeating();
                    session.abortCaptures();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }

                session.close();
                device.close();

                System.out.println("log d FECHANDO 5.0");
                return null;
            }
        };
        task.execute();
    }

    /**
     * Does one of three things. If the light is off, it starts a strobe thread on the current
     * session and builder and marks the light on. If the light is on and MainActivity.flag0 is
     * set, it stops the strobe but leaves flashLightStatus and the icon as on. Otherwise it stops
     * the strobe, if any, and marks the light off.
     */
    void chamaStroboL() {

        if (!MainActivity.flashLightStatus) {
            // StroboRL gets mSession and mBuilder as they are at this moment, not later
            // replacements made by init.
            strobe = new StroboRL(mSession, mBuilder);
            strobe.Stroberate = MainActivity.stroberate;
            strobeThread = new Thread(strobe);
            strobeThread.start();
            imageFlashlight.setImageResource(R.drawable.ic_on);
            MainActivity.flagstrobo = true;
            MainActivity.flashLightStatus = true;
            System.out.println("logd call strobo class Loli");
        } else /* scenclass active at on*/  if (MainActivity.flag0) {
            if (strobeThread != null) {
                // The thread is neither joined nor interrupted. Only the strobe's stop
                // field is set and the thread reference dropped.
                strobe.stop = true;
                strobeThread = null;
                MainActivity.flagstrobo = false;
                MainActivity.flag0 = false;
                System.out.println("logd destroy strobo class Loli");
            } else {
                System.out.println("logd end strobo without class Loli");
                MainActivity.flagstrobo = false;
                MainActivity.flag0 = false;
            }
        } else  /* scenclass active at off*/ {
            if (strobeThread != null) {
                strobe.stop = true;
                MainActivity.flashLightStatus = false;
                strobeThread = null;
                imageFlashlight.setImageResource(R.drawable.ic_off);
                MainActivity.flagstrobo = false;
                System.out.println("logd destroy strobo class 2");
            } else {
                imageFlashlight.setImageResource(R.drawable.ic_off);
                MainActivity.flagstrobo = false;
                MainActivity.flashLightStatus = false;
                System.out.println("logd end strobo without class 2");
            }
        }
    }


    /**
     * Reissues the repeating request with the flash off. Any failure, including a null session or
     * builder, is caught. If the light was marked on, the button is disabled and the camera is
     * freed and rebuilt through init. The icon and flashLightStatus are set to off whether or not
     * the request succeeded.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void flashoff() {

        try {
            mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
            mSession.setRepeatingRequest(mBuilder.build(), null, null);
        } catch (Exception e) {
            if (MainActivity.flashLightStatus) {
                imageFlashlight.setEnabled(false);
                stopPreviewAndFreeCameraL();

                try {
                    init();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(localActivity, localActivity.getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();

            }
            System.out.println("logd +" + e);
        }
        imageFlashlight.setImageResource(R.drawable.ic_off);
        MainActivity.flashLightStatus = false;
        // fail3 is called only when fail is 2, just as flashon calls fail2 only when fail is 1.
        if (MainActivity.fail == 2) {
            MainActivity.fail3();
        }
    }

    /**
     * Mirror of flashoff. The camera is rebuilt only when the light is marked off, and a failed
     * request leaves the icon and the status as they were.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void flashon() {

        try {
            // TORCH keeps the flash lit for as long as this repeating request runs.
            mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            mSession.setRepeatingRequest(mBuilder.build(), null, null);
        } catch (Exception e) {
            if (!MainActivity.flashLightStatus) {
                imageFlashlight.setEnabled(false);
                stopPreviewAndFreeCameraL();

                try {
                    init();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Toast.makeText(localActivity, localActivity.getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();

            }
            System.out.println("logd +" + e);
            return;
        }
        imageFlashlight.setImageResource(R.drawable.ic_on);
        MainActivity.flashLightStatus = true;
        if (MainActivity.fail == 1) {
            MainActivity.fail2();
        }
    }

    /**
     * Can only set MainActivity.checkpermission to true; a denied permission leaves the flag as it
     * was.
     */
    private void chekpermission() {

        if (ActivityCompat.checkSelfPermission(localActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            MainActivity.checkpermission = true;
        }
    }

    /**
     * Shown when a click finds camera permission still missing.
     */
    private void Alert1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(localActivity);
        builder.setTitle(localActivity.getString(R.string.Alertm));
        builder.setMessage(localActivity.getString(R.string.Alertm));
        builder.setPositiveButton("OK", null);
        builder.create().show();
        System.out.println("logd don't have permission cam");
    }

    /**
     * Entry point for a click on the light. Before setup has finished, it checks permission and
     * starts init. Afterwards, it toggles the light when a flash exists and then plays the
     * matching sound unless MainActivity.psom is set. It updates the it2_1 image in both branches.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void clickflash() {
        if (!acesso) {
            // If permission was already recorded while acesso is still false, the click does
            // nothing.
            if (!MainActivity.checkpermission) {
                chekpermission();
                if (MainActivity.checkpermission) {
                    try {
                        System.out.println("logd no access, try to star cam");
                        // acesso is set before init, so the next click goes to the "have access"
                        // branch even though the session is still being set up. The camera opens
                        // later on this looper, so the light is switched only if a session exists.
                        acesso = true;
                        init();
                        // This is hasCameraFlash as it stood before this init call, since the
                        // camera opens asynchronously.
                        if (MainActivity.hasCameraFlash) {
                            System.out.println("logd without camera");
                            if (mSession != null) {
                                flashLightOnoff();
                            }
                            if (MainActivity.flashLightStatus) {
                                if (!MainActivity.psom) {
                                    playSon();
                                }
                                img1.setImageResource(R.drawable.it2_2);
                            } else {
                                if (!MainActivity.psom) {
                                    playSoff();
                                }
                                img1.setImageResource(R.drawable.it2_1);
                            }
                        } else {
                            Toast.makeText(localActivity, localActivity.getString(R.string.Noflash), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        System.out.println("logd erro1001");
                        if (MainActivity.fail != 3) {
                            Crashlytics.logException(new Exception("Erro8 - code8 api21+"));
                        }
                        MainActivity.fail1();
                        // Any exception in this retry path is reported, counted through fail1, and
                        // closes the activity.
                        localActivity.finish();
                    }
                } else {
                    Alert1();
                }
            }
        } else {
            System.out.println("logd have acess");
            if (MainActivity.hasCameraFlash) {
                System.out.println("logd have cam");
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
            }
        }
    }

    /**
     * MainActivity.progresso of 0 toggles the steady torch; any other value toggles the strobe
     * instead.
     */
    private void flashLightOnoff() {

        if (MainActivity.progresso == 0) {
            if (MainActivity.flashLightStatus) {
                flashoff();
            } else {
                flashon();
            }
        } else {
            chamaStroboL();

        }
    }

    /**
     * The button stays disabled while MainActivity.pause is true.
     */
    void flashimageonoff() {
        if (MainActivity.pause) {
            imageFlashlight.setEnabled(false);
        } else {
            imageFlashlight.setEnabled(true);
        }
    }

    /**
     * Receives the session built in onOpened and starts the repeating preview request. That
     * request carries FLASH_MODE_OFF until flashon changes the builder. A failure to start it is
     * reported and the activity is finished.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class MyCameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Stored before the request is started, so init's poll sees a session even if starting
            // the request then fails.
            mSession = session;
            try {
                mSession.setRepeatingRequest(mBuilder.build(), null, null);

                System.out.println("logd , Session Repeat ok");

            } catch (Exception e) {
                e.printStackTrace();
                if (MainActivity.fail != 3) {
                    Crashlytics.logException(new Exception("Erro9 - Erro Start SessionRepeat: " + e));
                }
                localActivity.finish();
                MainActivity.fail1();
            }
        }


        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {

        }
    }

    /**
     * Its onOpened stores the device and builds a preview request with the flash off. The request
     * targets a single surface over a SurfaceTexture of the smallest supported size, and onOpened
     * then creates the session. Session callbacks also arrive on this thread's looper because the
     * handler is null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class MyCameraDeviceStateCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            mCameraDevice = camera;

            try {
                System.out.println("Iniciando opOpened");
                mBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                List<Surface> list = new ArrayList<>();


                mSurfaceTexture = new SurfaceTexture(1);
                Size previewSize = getSmallestSize(mCameraDevice.getId());
                // The buffer is sized to a size the camera lists for SurfaceTexture output, so the
                // session is configured with a supported stream size.
                mSurfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                mSurface = new Surface(mSurfaceTexture);

                list.add(mSurface);
                mBuilder.addTarget(mSurface);

                mCameraDevice.createCaptureSession(list, new MyCameraCaptureSessionStateCallback(), null);

                System.out.println("logd , Opened ok!");
            } catch (CameraAccessException e) {
                // The retry builds a new request, which drops any target the first attempt had
                // already added, along with a new texture. Session creation is posted 500 ms later
                // on this thread's looper.
                try {
                    System.out.println("Iniciando opOpened");
                    mBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);

                    mSurfaceTexture = new SurfaceTexture(1);
                    Size previewSize = getSmallestSize(mCameraDevice.getId());
                    mSurfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                    // Retry creating the capture session after a short delay
                    new Handler().postDelayed(new Runnable() {
                        // Built once with the runnable; run adds the new surface to it before
                        // creating the session.
                        private final List<Surface> list = new ArrayList<>();

                        @Override
                        public void run() {
                            try {

                                mSurface = new Surface(mSurfaceTexture);

                                list.add(mSurface);
                                mBuilder.addTarget(mSurface);
                                mCameraDevice.createCaptureSession(list, new MyCameraCaptureSessionStateCallback(), null);

                                System.out.println("logd , Opened ok!");
                            } catch (CameraAccessException e) {
                                // A second failure here is rethrown from the posted runnable as a
                                // RuntimeException.
                                throw new RuntimeException("Failed to start camera session");
                            }
                        }
                    }, 500);


                } catch (CameraAccessException e1) {
                    e1.printStackTrace();
                    if (MainActivity.fail != 3) {
                        Crashlytics.logException(new Exception("Erro10 - Erro Start camera open: " + e1));
                    }
                    localActivity.finish();
                    MainActivity.fail1();
                }

            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {

        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {

        }
    }


}
