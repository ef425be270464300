/*
 * Makes every auth outcome in AuthActivity redraw all 1x1, 2x2 and 4x4 widgets, refreshing their
 * auth overlay.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import jp.co.allatra.auth.AuthActivity;

public class WidgetAuthActivity extends AuthActivity {

	protected void onUpdateWidget() {
		Widget1x1.updateWidget(this);
		Widget2x2.updateWidget(this);
		Widget4x4.updateWidget(this);
	}
}
