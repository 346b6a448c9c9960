/*
 * Blinks the flash on a background thread through the camera2 torch API: run switches the torch
 * on, waits stroberate milliseconds, switches it off and waits again, for as long as
 * MainActivity's flashLightStatus is true and progressStrobe is above zero.
 */
package mireto.lanterna.cam1;

import android.hardware.camera2.CameraManager;

import mireto.lanterna.MainActivity;

class Strobo1 implements Runnable {

    private CameraManager mCameraManager;
    private String mCameraId;

    Strobo1(CameraManager camManager, String cameraId) {
        //CONSTRUTOR
        mCameraManager = camManager;
        mCameraId = cameraId;
        System.out.println("INFO: Start Strobo1");
    }

    @Override
    public void run(){
        //INICIO
        try {
            Thread.sleep(10);
            // One cycle spans two waits, so with stroberate 50 a flash repeats every 100 ms, about
            // ten per second.
            while (MainActivity.flashLightStatus && MainActivity.progressStrobe > 0) {
                //INICIO DO LOOP
                //ativa flash
                on_off2(true);

                try {
                    Thread.sleep(MainActivity.stroberate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //apaga flash
                on_off2(false);

                try {
                    Thread.sleep(MainActivity.stroberate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }catch (InterruptedException erro){
            System.out.println("ERRO s1.001: "+erro);
        }

    }

    private void on_off2(boolean status) {
        //RELIGAR E DESLIGAR FLASH
        try {
            // progressStrobe is checked again here because it may have dropped to zero after the
            // loop condition was read.
            if (MainActivity.progressStrobe > 0) {
                mCameraManager.setTorchMode(mCameraId, status);
            }
        }catch (Exception e){
           System.out.println("ERRO s1.002: "+e);
        }
    }


}
