/*
 * Checks for the companion app in ALLATRA_MOBILE_APP_PAKAGENAME, launches its auth activity for a
 * result, and builds the error dialogs AuthActivity shows for each failure code. startAuth returns
 * 0 when the launch happened and a negative code otherwise. AuthActivity also compares the
 * companion activity's returned result code against these same values. Every dialog is
 * non-cancelable and has one button. That button opens a page or the companion app, then finishes
 * the calling activity.
 */
package jp.co.allatra.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

import jp.co.allatra.googleplay.widget.wifi.Saenai01.R;

public class AuthManager {

    public static final String ALLATRA_MOBILE_APP_PAKAGENAME = "jp.co.allatra.mobile.home";
    public static final String ALLATRA_MOBILE_APP_CLASS = ALLATRA_MOBILE_APP_PAKAGENAME + ".MainActivity";
    public static final String ALLATRA_MOBILE_APP_AUTH_CLASS = ALLATRA_MOBILE_APP_PAKAGENAME + ".AuthActivity";
    /**
     * Store page of the companion package, opened by authErrorDialog's button.
     */
    public static final String GOOGLE_PLAY_SITE_URL = "market://details?id=" + ALLATRA_MOBILE_APP_PAKAGENAME;
    public static final String ALLATRA_MOBILE_SITE_URL = "http://app.example/rd/web/";
    public static final String ALLATRA_MOBILE_MEMBER_REGISTRATION_URL = ALLATRA_MOBILE_SITE_URL;

    /**
     * Request code for startActivityForResult; AuthActivity.onActivityResult handles only results
     * tagged with it.
     */
    public static final int AUTH_RESPONSE = 1000;
    
    /**
     * Zero is success; each negative code has its own dialog in
     * AuthActivity.AuthErrorDialogFragment.
     */
    public static final int AUTHMANAGER_AUTH_OK = 0;
    public static final int AUTHMANAGER_AUTH_NG = -1;
    public static final int AUTHMANAGER_VALIDITY_PERIOD = -2;
    public static final int AUTHMANAGER_AUTH_FREE_USER = -3;
    public static final int AUTHMANAGER_ALLATRA_NOT_FOUND = -4;
    public static final int AUTHMANAGER_ALLATRA_TOO_OLD = -5;

    public static void openBrowser(Context context, String in_url) {
        Uri uri = Uri.parse(in_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the context passed in need not be an Activity, and starting an activity
        // from outside one requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int startAuth(Activity activity) {
    	try {
	        PackageManager pm = activity.getPackageManager();
	        // Linear scan of every installed app; no match leaves the flag false and falls through
	        // to AUTHMANAGER_ALLATRA_NOT_FOUND.
	        List<ApplicationInfo> list = pm.getInstalledApplications(0);
	        boolean isPakageNameMatch = false;
	        for (ApplicationInfo ai : list) {
	            if (ai.packageName.equals(ALLATRA_MOBILE_APP_PAKAGENAME)) {
	                isPakageNameMatch = true;
	                break;
	            }
	        }
	        if (isPakageNameMatch) {
	            pm = activity.getPackageManager();
	            PackageInfo packageInfo = pm.getPackageInfo(ALLATRA_MOBILE_APP_PAKAGENAME, PackageManager.GET_META_DATA);
	            // An installed versionCode below 5 gives AUTHMANAGER_ALLATRA_TOO_OLD.
	            if (packageInfo.versionCode >= 5) {
	                Intent intent = new Intent();
	                intent.setClassName(ALLATRA_MOBILE_APP_PAKAGENAME, ALLATRA_MOBILE_APP_AUTH_CLASS);
	    	        // The outcome returns to the activity's onActivityResult with AUTH_RESPONSE;
	    	        // this method does not wait for it.
	    	        activity.startActivityForResult(intent, AUTH_RESPONSE);
	    	        return AUTHMANAGER_AUTH_OK;
	            } else {
	            	return AUTHMANAGER_ALLATRA_TOO_OLD;
	            }
	        }
    	} catch (Exception e) {
    	}
		// Reached when the package is not installed or any step above throws, for example when the
		// named auth activity can't be started.
		return AUTHMANAGER_ALLATRA_NOT_FOUND;
    }
    
    public static Dialog allatraNotFountErrorDialog(Activity activity) {
    	return authErrorDialog(activity, activity.getString(R.string.auth_allatra_not_found));
    }

    public static Dialog allatraTooOldErrorDialog(Activity activity) {
    	return authErrorDialog(activity, activity.getString(R.string.auth_allatra_too_old));
    }

    /**
     * Shared by the not-found and too-old dialogs. Its button sends the user to the companion
     * app's store page, then finishes the activity.
     */
    public static Dialog authErrorDialog(final Activity activity, String in_message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.auth_error_title);
        alertDialogBuilder.setMessage(in_message);
        alertDialogBuilder.setPositiveButton("Google Playに移動する。",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(activity, GOOGLE_PLAY_SITE_URL);
                        // With AuthActivity, finishing here keeps the RESULT_CANCELED it set in
                        // onCreate.
                        activity.finish();
                    }
                });
    	alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
    }

    /**
     * For a rejected auth, the button opens the companion app's main activity in a new task and
     * finishes the caller.
     */
    public static Dialog authNGErrorDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.auth_error_title);
        alertDialogBuilder.setMessage(R.string.auth_ng);
        alertDialogBuilder.setPositiveButton("アニプレックスモバイルの起動",
        		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			        	Intent intent = new Intent();
			        	intent.setClassName(ALLATRA_MOBILE_APP_PAKAGENAME, ALLATRA_MOBILE_APP_CLASS);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            activity.startActivity(intent);
			            activity.finish();
					}
				});
    	alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
    }

	/**
	 * Same button action as authNGErrorDialog, paired with the validity-period message.
	 */
	public static Dialog authTimeOverErrorDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.auth_error_title);
        alertDialogBuilder.setMessage(R.string.auth_validity_period);
        alertDialogBuilder.setPositiveButton("アニプレックスモバイル・アプリを起動する。",
        		new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			        	Intent intent = new Intent();
			        	intent.setClassName(ALLATRA_MOBILE_APP_PAKAGENAME, ALLATRA_MOBILE_APP_CLASS);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            activity.startActivity(intent);
			            activity.finish();
					}
				});
    	alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
	}
	
	/**
	 * For the free-user code, the button opens ALLATRA_MOBILE_MEMBER_REGISTRATION_URL through
	 * openBrowser, then finishes the caller.
	 */
	public static Dialog authFreeUserErrorDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.auth_error_title);
        alertDialogBuilder.setMessage(R.string.auth_free_user);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(activity, ALLATRA_MOBILE_MEMBER_REGISTRATION_URL);
                        activity.finish();
                    }
                });
    	alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
	}
}
