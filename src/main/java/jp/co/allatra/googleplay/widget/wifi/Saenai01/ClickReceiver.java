/*
 * Handles a tap on a Wi-Fi widget: with valid auth it flips Wi-Fi on or off, and otherwise it
 * opens WidgetAuthActivity to re-authenticate.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class ClickReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
        boolean isAuthValid = intent.getBooleanExtra("auth", false);
		if(isAuthValid) {
	        boolean enable;
	        // This is the state recorded when the widget was drawn; enabling, disabling or a
	        // missing extra (-1) do nothing.
	        switch (intent.getIntExtra("state", -1)) {
	        case WifiManager.WIFI_STATE_DISABLED:
	            enable = true;
	            break;
	        case WifiManager.WIFI_STATE_ENABLED:
	            enable = false;
	            break;
	        default:
	            return;
	        }
	        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        wm.setWifiEnabled(enable);
		}
		else {
			Intent i = new Intent();
			i.setClass(context, WidgetAuthActivity.class);
			// The reauth flag lets AuthActivity run without a widget id; a receiver needs NEW_TASK
			// to start an activity.
			i.putExtra("reauth", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
    }

}
