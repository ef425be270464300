/*
 * These tests check what the widget providers draw and what a tap does, using Robolectric's Wi-Fi
 * and app-widget shadows. `createWidget` renders a provider, `imageOf` reads which drawable
 * resource the background came from, and `tap` clicks that background and runs the posted work.
 * `authorize` borrows `AuthTest.answer` with an OK result, whose lasting effect is a fresh auth
 * time in shared preferences. Without that time a tap asks for reauth instead of toggling Wi-Fi.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWifiManager;

import jp.co.allatra.auth.AuthManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * The shadow wraps the same manager the providers query, so states set here are what they see.
	 */
	private final ShadowWifiManager wifi = shadowOf(wifiManager);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private int imageOf(int widgetId) {
		ImageView bg = widgets.getViewFor(widgetId).findViewById(R.id.bgImg);
		// `getCreatedFromResId` gives the resource id the drawable was loaded from, which lets
		// tests compare it with `R.drawable` ids.
		return shadowOf(bg.getDrawable()).getCreatedFromResId();
	}

	private void tap(int widgetId) {
		widgets.getViewFor(widgetId).findViewById(R.id.bgImg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void authorize() {
		AuthTest.answer(1, AuthManager.AUTHMANAGER_AUTH_OK);
	}

	@Test
	public void drawsTheWifiStateAndTheAuthBadge() {
		wifi.setWifiState(WifiManager.WIFI_STATE_ENABLED);
		int id = widgets.createWidget(Widget2x2.class, R.layout.wifi_widget2x2);
		assertEquals(R.drawable.on_2x2, imageOf(id));
		// No auth has been stored in this test, so the auth badge is shown.
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.authImg).getVisibility());

		wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED);
		id = widgets.createWidget(Widget1x1.class, R.layout.wifi_widget1x1);
		assertEquals(R.drawable.off_1x1, imageOf(id));
	}

	@Test
	public void tapTogglesWifiAndTheChangeRedrawsForTheNextTap() {
		authorize();
		wifi.setWifiState(WifiManager.WIFI_STATE_ENABLED);
		int id = widgets.createWidget(Widget4x4.class, R.layout.wifi_widget4x4);
		tap(id);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifiManager.getWifiState());

		// The tap only changes the Wi-Fi state. The image follows once the state-change broadcast
		// is delivered and the looper idles.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.off_4x4, imageOf(id));
		tap(id);
		assertEquals(WifiManager.WIFI_STATE_ENABLED, wifiManager.getWifiState());
	}

	@Test
	public void tapInATransitionalStateChangesNothing() {
		authorize();
		wifi.setWifiState(WifiManager.WIFI_STATE_ENABLING);
		int id = widgets.createWidget(Widget1x1.class, R.layout.wifi_widget1x1);
		// A transitional ENABLING state is drawn with the pressed-off image, and a tap leaves the
		// state unchanged.
		assertEquals(R.drawable.off_press_1x1, imageOf(id));
		tap(id);
		assertEquals(WifiManager.WIFI_STATE_ENABLING, wifiManager.getWifiState());
	}

	@Test
	public void tapWithoutValidAuthAsksForReauth() {
		wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED);
		tap(widgets.createWidget(Widget2x2.class, R.layout.wifi_widget2x2));
		// The reauth activity is looked up on the application because the tap starts it from
		// there, not from an activity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetAuthActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("reauth", false));
		// Wi-Fi stays disabled, so the tap did not toggle it.
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifiManager.getWifiState());
	}
}
