/*
 * Gives Widget the 2x2 layout and images. onUpdate draws the ids passed in, and the static
 * updateWidget, called by WidgetAuthActivity, draws every 2x2 instance.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class Widget2x2 extends Widget {
	/**
	 * Order follows Widget.updateWidget's index use: 0 enabled, 1 disabling, 2 disabled, 3
	 * enabling.
	 */
	private static final int IMAGE_ID[] = {
		R.drawable.on_2x2,
		R.drawable.on_press_2x2,
		R.drawable.off_2x2,
		R.drawable.off_press_2x2,
	};
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.updateWidget(context, appWidgetManager, appWidgetIds, R.layout.wifi_widget2x2, IMAGE_ID);
	}
	
	public static void updateWidget(Context context) {
		ComponentName componentName = new ComponentName(context, Widget2x2.class); 
		updateWidget(context, componentName, R.layout.wifi_widget2x2, IMAGE_ID);
	}

}
