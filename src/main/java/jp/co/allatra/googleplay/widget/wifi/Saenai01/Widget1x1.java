/*
 * Gives Widget the 1x1 layout and images. onUpdate draws the ids it is given, and the static
 * updateWidget, called by WidgetAuthActivity, draws every 1x1 instance.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class Widget1x1 extends Widget {
	/**
	 * Indexed by Wi-Fi state in Widget.updateWidget: 0 enabled, 1 disabling, 2 disabled, 3
	 * enabling.
	 */
	private static final int IMAGE_ID[] = {
		R.drawable.on_1x1,
		R.drawable.on_press_1x1,
		R.drawable.off_1x1,
		R.drawable.off_press_1x1,
	};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.updateWidget(context, appWidgetManager, appWidgetIds, R.layout.wifi_widget1x1, IMAGE_ID);
	}
	
	public static void updateWidget(Context context) {
		ComponentName componentName = new ComponentName(context, Widget1x1.class); 
		updateWidget(context, componentName, R.layout.wifi_widget1x1, IMAGE_ID);
	}

}
