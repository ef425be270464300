package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private int imageOf(int widgetId) {
		ImageView bg = widgets.getViewFor(widgetId).findViewById(R.id.bgImg);
		return shadowOf(bg.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void drawsTheWifiStateAndTheAuthBadge() {
		wifi.setWifiState(WifiManager.WIFI_STATE_ENABLED);
		int id = widgets.createWidget(Widget2x2.class, R.layout.wifi_widget2x2);
		assertEquals(R.drawable.on_2x2, imageOf(id));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.authImg).getVisibility());

		wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED);
		id = widgets.createWidget(Widget1x1.class, R.layout.wifi_widget1x1);
		assertEquals(R.drawable.off_1x1, imageOf(id));
	}
}
