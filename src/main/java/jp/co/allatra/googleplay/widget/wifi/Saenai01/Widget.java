/*
 * Draws each Wi-Fi widget instance with an image for the current Wi-Fi state, a click that
 * broadcasts to ClickReceiver, and an overlay shown while auth is not valid. Subclasses supply the
 * layout and a four-image table, and route onUpdate to updateWidget. A Wi-Fi state change
 * broadcast redraws all instances of the subclass that receives it.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
	/**
	 * A Wi-Fi change redraws this provider's widgets, so their image and click extras follow it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// getClass() limits the redraw to the subclass that received the broadcast.
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
		}
	}

	protected static void updateWidget(Context context, ComponentName componentName, int layout, int[] ids){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        updateWidget(context, appWidgetManager, appWidgetIds, layout, ids);
	}

	protected static void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int layout, int[] ids) {
		
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        int state = wm.getWifiState();
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        int imageid;
        // Table index by state: 0 enabled, 1 disabling, 2 disabled, 3 enabling.
        switch (state) {
        case WifiManager.WIFI_STATE_DISABLING:
        	imageid = ids[1];
            break;
        case WifiManager.WIFI_STATE_DISABLED:
        	imageid = ids[2];
            break;
        case WifiManager.WIFI_STATE_ENABLING:
        	imageid = ids[3];
            break;
        case WifiManager.WIFI_STATE_ENABLED:
        	imageid = ids[0];
            break;
        default:
        	imageid = R.drawable.off_2x2;
            break;
        }

        Intent intent = new Intent(context, ClickReceiver.class);
        // State and auth are frozen into the click, so ClickReceiver acts on these values rather
        // than fresh ones.
        intent.putExtra("state", state);
        boolean isValiedAuthTime = WidgetAuthActivity.isValiedAuthTime(context);
        intent.putExtra("auth", isValiedAuthTime);
        for(int id : appWidgetIds) {
        	// A request code per widget id keeps each widget's PendingIntent separate.
        	// FLAG_CANCEL_CURRENT replaces any older one so its extras stay current.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.bgImg, pendingIntent);
            views.setImageViewResource(R.id.bgImg, imageid);
            // authImg stays visible until a valid auth time exists.
            views.setViewVisibility(R.id.authImg, isValiedAuthTime ? View.INVISIBLE : View.VISIBLE);
    		appWidgetManager.updateAppWidget(id, views);
        }
	}
}
