/*
 * Camera2 counterpart of StroboR: it alternates the torch by replacing the session's repeating
 * request, and stops on its own flag or on the shared MainActivity.needstop.
 */
package mireto.lanterna;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;

class StroboRL implements Runnable {
    private final CameraCaptureSession mSession;
    private final CaptureRequest.Builder mBuilder;
    int Stroberate;
    /**
     * Volatile for visibility across threads; it and needstop are checked once per cycle, so a
     * request to stop takes effect only after the off phase and its sleep.
     */
    volatile boolean stop = false;

    StroboRL(CameraCaptureSession session, CaptureRequest.Builder b) {
        mSession = session;
        mBuilder = b;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void run() {
        try {
            // Interrupted before the first cycle, the thread exits; later interrupts are only
            // printed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        while (true) {
            if (stop || MainActivity.needstop) {
                return;
            }
            // Read again each cycle, so a rate change takes effect at the next on phase; each
            // phase sleeps this many milliseconds.
            Stroberate = MainActivity.stroberate;
            try {
                mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                try {
                    // The builder is changed and rebuilt each time, and any failure sets the
                    // shared needstop, which ends this loop at the next check.
                    mSession.setRepeatingRequest(mBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    MainActivity.needstop = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                MainActivity.needstop = true;
            }

            try {
                Thread.sleep(Stroberate);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                mBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                try {
                    mSession.setRepeatingRequest(mBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    MainActivity.needstop = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MainActivity.needstop = true;
            }

            try {
                Thread.sleep(Stroberate);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
