/*
 * Runs on its own thread as a torch strobe driven by the legacy Camera API, rewriting the same
 * Parameters object for each phase.
 */
package mireto.lanterna;

import android.hardware.Camera;

/**
 * Turns the torch on and off, each phase lasting MainActivity.stroberate milliseconds (read again
 * every cycle), until stop becomes true.
 */
class StroboR implements Runnable {
    private final Camera mCamera;
    private final Camera.Parameters params;
    int Stroberate;
    /**
     * Volatile so a write from the controlling thread is seen by the loop; it is checked only at
     * the top of each cycle, so the loop ends after an off phase and its sleep, leaving the torch
     * off.
     */
    volatile boolean stop = false;

    StroboR(Camera camera, Camera.Parameters p) {
        mCamera = camera;
        params = p;
    }

    @Override
    public void run() {
        // An interrupt during this first pause ends the thread, but later interrupts are only
        // printed and the loop goes on.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        while (true) {
            if (stop) {
                return;
            }
            Stroberate = MainActivity.stroberate;
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(Stroberate);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(Stroberate);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
