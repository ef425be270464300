/*
 * Gives Widget the 4x4 layout and images. onUpdate draws the given ids, and the static
 * updateWidget, called by WidgetAuthActivity, redraws every 4x4 instance.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class Widget4x4 extends Widget {
	/**
	 * Widget.updateWidget picks from this by state: 0 enabled, 1 disabling, 2 disabled, 3
	 * enabling.
	 */
	private static final int IMAGE_ID[] = {
		R.drawable.on_4x4,
		R.drawable.on_press_4x4,
		R.drawable.off_4x4,
		R.drawable.off_press_4x4,
	};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.updateWidget(context, appWidgetManager, appWidgetIds, R.layout.wifi_widget4x4, IMAGE_ID);
	}

	public static void updateWidget(Context context) {
		ComponentName componentName = new ComponentName(context, Widget4x4.class); 
		updateWidget(context, componentName, R.layout.wifi_widget4x4, IMAGE_ID);
	}

}
