package mireto.lanterna;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.crashlytics.android.Crashlytics;

/**
 * Shows the preview of a camera opened by the caller. This class only starts and restarts the
 * preview on its own surface.
 */
@SuppressLint("ViewConstructor")
public class Pcamera extends SurfaceView implements SurfaceHolder.Callback {
    private final SurfaceHolder mHolder;
    private final Camera mCamera;

    public Pcamera(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push-buffer type is ignored on newer platform versions but required on older ones before
        // a camera preview can be shown.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        System.out.println("logd Ok Pcamera");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            System.out.println("logd null surface");
            // surfaceChanged can arrive before the surface exists. Return without touching the
            // camera.
            return;
        }

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mHolder);
            // Serializes startPreview with any other code that locks this same Pcamera instance.
            synchronized (this) {
                try {
                    mCamera.startPreview();
                } catch (Exception e) {
                    // Only the first failure goes to Crashlytics: once merror is set, or while
                    // fail equals 3, later failures are only logged.
                    if (MainActivity.fail != 3 && !MainActivity.merror) {
                        Crashlytics.logException(new Exception("Erro6 - Error starting camera preview:!"));
                    }
                    MainActivity.fail1();
                    Log.d("TAG", "Error starting camera preview: " + e.getMessage());
                    MainActivity.merror = true;
                }
            }
            System.out.println("logd Camera preview ok");
        } catch (Exception e) {
            if (MainActivity.fail != 3 && !MainActivity.merror) {
                Crashlytics.logException(new Exception("Erro7 - Error starting camera preview:!"));
            }
            MainActivity.fail1();
            Log.d("TAG", "Error starting camera preview: " + e.getMessage());
            MainActivity.merror = true;
        }
    }
}
