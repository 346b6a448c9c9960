/*
 * Runs the same on/off strobe cycle for the legacy android.hardware.Camera API, switching the
 * flash by changing the flash mode on a Camera.Parameters object and applying it to the camera.
 * The loop keeps running while MainActivity's flashLightStatus is true and progressStrobe is above
 * zero, and each half of a cycle lasts stroberate milliseconds.
 */
package mireto.lanterna.cam2;

import android.hardware.Camera;

import mireto.lanterna.MainActivity;

class Strobo2 implements Runnable {

    private Camera.Parameters mParameter;
    private Camera mCamera;

    Strobo2(Camera.Parameters param, Camera camera) {
        //CONSTRUTOR
        mParameter = param;
        mCamera = camera;
        System.out.println("INFO: Start Strobo2");
    }

    @Override
    public void run(){
        //INICIO
        try {
            Thread.sleep(10);
            while (MainActivity.flashLightStatus && MainActivity.progressStrobe > 0) {
                //INICIO DO LOOP
                //ativa flash
                on_off2(true);
                try {
                    // An interrupt during either half-cycle wait is only logged, so the loop
                    // continues; only an interrupt during the first 10 ms wait ends run.
                    Thread.sleep(MainActivity.stroberate);
                } catch (InterruptedException erro21) {
                    System.out.println("ERRO s2.002: "+erro21);
                }

                //apaga flash
                on_off2(false);
                try {
                    Thread.sleep(MainActivity.stroberate);
                } catch (InterruptedException erro22) {
                    System.out.println("ERRO s2.003: "+erro22);
                }
            }
        }catch (InterruptedException erro2){
            erro2.printStackTrace();
        }

    }

    private void on_off2(boolean status) {
        //RELIGAR E DESLIGAR FLASH
        if(!status){
            //DESLIGA
            if(MainActivity.progressStrobe > 0){
                try {
                    mParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    // Setting the mode on mParameter has no effect on the flash until the object
                    // is passed back through setParameters.
                    mCamera.setParameters(mParameter);
                }catch (Exception erro1){
                    System.out.println("ERRO s2.004: "+erro1);
                }
            }
        }else{
            //LIGA
            if(MainActivity.progressStrobe > 0){
                try {
                    mParameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mParameter);
                }catch (Exception erro1){
                    System.out.println("ERRO s2.005: "+erro1);
                }
            }
        }
    }

}
