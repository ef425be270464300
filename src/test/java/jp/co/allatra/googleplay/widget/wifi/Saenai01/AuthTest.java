/*
 * These tests drive the widget's configure activity under Robolectric. A package record with a
 * chosen version code is registered under the auth app's package name, and `WidgetAuthActivity` is
 * started the way a launcher would start it. Results are then handed back to check the dialogs,
 * the activity result and the stored auth time. The helpers chain: `answer` installs version 5,
 * calls `configure`, takes the auth request and feeds the result back across a pause and resume.
 * All tests share the "AUTH" preferences, whose "auth_time" key is what `isValiedAuthTime` reads.
 */
package jp.co.allatra.googleplay.widget.wifi.Saenai01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.allatra.auth.AuthManager;

/**
 * The auth app is not here: these tests stand it in through Robolectric's package manager and
 * activity results, by their own calls only.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000. The L suffix makes the product a long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same file and key the activity reads, so tests write "auth_time" here directly
	 * to make auth valid or stale.
	 */
	private final SharedPreferences pref = app.getSharedPreferences("AUTH", Context.MODE_PRIVATE);

	/**
	 * These tests show that version 4 gets the "too old" dialog and version 5 is accepted and
	 * asked to authenticate.
	 */
	static void installAuthApp(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = AuthManager.ALLATRA_MOBILE_APP_PAKAGENAME;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Places a widget as the launcher does: its configure activity, started with the widget id. */
	static ActivityController<WidgetAuthActivity> configure(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetAuthActivity.class, intent).setup();
	}

	/** Configures a widget with auth app version 5, which answers resultCode. */
	static ActivityController<WidgetAuthActivity> answer(int widgetId, int resultCode) {
		installAuthApp(5);
		ActivityController<WidgetAuthActivity> controller = configure(widgetId);
		ShadowActivity activity = shadowOf(controller.get());
		// Keeping the request intent lets the result be delivered against the request the activity
		// actually started.
		Intent request = activity.getNextStartedActivityForResult().intent;
		// Pausing, delivering the result and then resuming follows the lifecycle of returning from
		// another activity. The controller comes back resumed, so any result dialog can be
		// inspected.
		controller.pause();
		activity.receiveResult(request, resultCode, null);
		return controller.resume();
	}

	/**
	 * This only looks at the most recent dialog. A dialog left over from an earlier `configure`
	 * call in the same test is ignored.
	 */
	private static AlertDialog dialogSaying(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static Intent clickAndFinish(AlertDialog dialog, Activity activity) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted before the test checks that the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void missingOrOldAuthAppShowsItsDialogAndTheButtonOpensTheStore() {
		WidgetAuthActivity activity = configure(7).get();
		// The result is already `RESULT_CANCELED` while the dialog is still showing, before the
		// user taps anything.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Intent store = clickAndFinish(dialogSaying(R.string.auth_allatra_not_found), activity);
		assertEquals(AuthManager.GOOGLE_PLAY_SITE_URL, store.getDataString());

		// Installing again replaces the package record, so the second configure of widget 7
		// reaches the too-old branch.
		installAuthApp(4);
		configure(7);
		dialogSaying(R.string.auth_allatra_too_old);
	}

	@Test
	public void authAppAnsweringOkStoresTheTimeAndRedrawsWithoutTheBadge() {
		// `createWidget` runs the provider's update, so the widget has a view whose badge can be
		// checked after auth.
		int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x4.class, R.layout.wifi_widget4x4);
		installAuthApp(5);
		WidgetAuthActivity activity = configure(widgetId).get();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AuthManager.ALLATRA_MOBILE_APP_AUTH_CLASS, request.intent.getComponent().getClassName());
		assertEquals(AuthManager.AUTH_RESPONSE, request.requestCode);

		shadowOf(activity).receiveResult(request.intent, AuthManager.AUTHMANAGER_AUTH_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The -1 default makes the assertion fail if the result intent lacks the widget id.
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(WidgetAuthActivity.isValiedAuthTime(app));
		View badge = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.authImg);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// Placing another widget while auth is valid answers OK without the auth app.
		assertEquals(Activity.RESULT_OK, shadowOf(configure(widgetId).get()).getResultCode());
	}

	@Test
	public void failedAuthClearsTheTimeAndItsDialogButtonLeads() {
		int[][] cases = {
			{AuthManager.AUTHMANAGER_AUTH_NG, R.string.auth_ng},
			{AuthManager.AUTHMANAGER_VALIDITY_PERIOD, R.string.auth_validity_period},
			{AuthManager.AUTHMANAGER_AUTH_FREE_USER, R.string.auth_free_user},
		};
		for (int[] c : cases) {
			// A time two days old is stale, so configure still asks the auth app (`answer` needs
			// that request). The key still exists, so the test can see the failure remove it.
			pref.edit().putLong("auth_time", System.currentTimeMillis() - 2 * DAY).commit();
			WidgetAuthActivity activity = answer(3, c[0]).get();
			assertFalse(pref.contains("auth_time"));
			Intent next = clickAndFinish(dialogSaying(c[1]), activity);
			// The free-user answer leads to the registration URL. The other failures lead to the
			// auth app's own class.
			if (c[0] == AuthManager.AUTHMANAGER_AUTH_FREE_USER) {
				assertEquals(AuthManager.ALLATRA_MOBILE_MEMBER_REGISTRATION_URL, next.getDataString());
			} else {
				assertEquals(AuthManager.ALLATRA_MOBILE_APP_CLASS, next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void authTimeIsValidForOneDayUpToNow() {
		assertFalse(WidgetAuthActivity.isValiedAuthTime(app));
		long now = System.currentTimeMillis();
		// `now - DAY + 60000` is one minute inside the day, so it is valid. One minute past the
		// day is invalid, and so is a time one minute in the future, so only times from a day ago
		// up to now count.
		pref.edit().putLong("auth_time", now - DAY + 60000).commit();
		assertTrue(WidgetAuthActivity.isValiedAuthTime(app));
		pref.edit().putLong("auth_time", now - DAY - 60000).commit();
		assertFalse(WidgetAuthActivity.isValiedAuthTime(app));
		pref.edit().putLong("auth_time", now + 60000).commit();
		assertFalse(WidgetAuthActivity.isValiedAuthTime(app));
	}

	@Test
	public void withoutWidgetIdOrReauthItFinishesCancelled() {
		installAuthApp(5);
		// With no widget id and no reauth extra, the activity finishes cancelled and never starts
		// the auth request, even though a usable auth app is installed.
		WidgetAuthActivity activity = Robolectric.buildActivity(WidgetAuthActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void recreatedActivityKeepsTheWidgetIdAndDoesNotStartAuthAgain() {
		installAuthApp(5);
		ActivityController<WidgetAuthActivity> controller = configure(9);
		Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// The recreated instance starts no second request. The result delivered to it still
		// returns widget 9, so the id survives recreation.
		WidgetAuthActivity activity = controller.recreate().get();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(request, AuthManager.AUTHMANAGER_AUTH_OK, null);
		assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
