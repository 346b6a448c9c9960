/*
 * On each broadcast it receives, reads the app name and the ticker string, using the ticker for
 * both the body text and the ticker, and passes them to Notification_show with an Intent that
 * targets MainActivity.
 */
package mireto.lanterna;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverAux extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.ticker);
        String ticker = context.getString(R.string.ticker);
        new Notification_show(
                context, new Intent(context, MainActivity.class), ticker, title, text);
    }
}
