/*
 * Decides whether a widget launch may proceed, using an auth time kept in the "AUTH" preferences.
 * With a widget id or the reauth flag, a still-valid time finishes at once with RESULT_OK.
 * Otherwise AuthManager.startAuth hands off to the companion app, and onActivityResult either
 * records success or clears the time and queues an error dialog. Every outcome calls
 * onUpdateWidget so subclasses redraw their widgets.
 */
package jp.co.allatra.auth;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class AuthActivity extends FragmentActivity {
	private boolean mReauth;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Error code queued for onResumeFragments; RESULT_CANCELED (0) means none is waiting.
	 */
	private int mResultCode	= RESULT_CANCELED;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default result, so every exit except finishOk reports cancel.
		setResult(RESULT_CANCELED);
		// Recreation restores the inputs without restarting auth; a pending companion result still
		// reaches onActivityResult.
		if(savedInstanceState != null) {
			mAppWidgetId = savedInstanceState.getInt("AppWidgetId");
			mReauth = savedInstanceState.getBoolean("reauth", false);
		}
		else {
			Intent intent = getIntent();
			mReauth = intent.getBooleanExtra("reauth", false);
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (mReauth || mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				if (isValiedAuthTime(this)) {
					finishOk();
				} else {
					// AUTHMANAGER_AUTH_OK here only means the companion activity was launched; its
					// outcome arrives later in onActivityResult.
					int rslt = AuthManager.startAuth(this);
					if (rslt != AuthManager.AUTHMANAGER_AUTH_OK) {
						clearAuthTime(this);
						onUpdateWidget();
						AuthErrorDialogFragment dialog = AuthErrorDialogFragment.newInstance(rslt);
						dialog.show(getSupportFragmentManager(), "dialog");
					}
				}
			}
			else {
				finishFalse();
			}
		}
		mResultCode = RESULT_CANCELED;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("AppWidgetId", mAppWidgetId);
		outState.putBoolean("reauth", mReauth);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Hook run before each finish and after each failure; it is empty here and overridden to
	 * redraw widgets.
	 */
	protected void onUpdateWidget() {
		
	}
	
	private void finishFalse() {
		onUpdateWidget();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void finishOk() {
		onUpdateWidget();
		Intent result = new Intent();
		// A widget host adds a widget only if its configure activity returns RESULT_OK with this
		// id.
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, result);
		finish();
	}

    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	mResultCode = RESULT_CANCELED;
    	switch(requestCode) {
    	case AuthManager.AUTH_RESPONSE:
            switch (resultCode) {
            case AuthManager.AUTHMANAGER_AUTH_OK:
                // Stored before finishOk so the widget redraw inside it already reads a valid
                // time.
                setAuthTime(this);
            	finishOk();
                break;
            default:
                clearAuthTime(this);
                onUpdateWidget();
            	// Shown later by onResumeFragments, because a fragment transaction before the
            	// activity resumes can throw on state loss.
            	mResultCode = resultCode;
                break;
            }
            break;
    	default:
    		super.onActivityResult(requestCode, resultCode, data);
    		break;
    	}
    }
    
    protected void onResumeFragments() {
    	super.onResumeFragments();
    	if (mResultCode != RESULT_CANCELED) {
			AuthErrorDialogFragment dialog = AuthErrorDialogFragment.newInstance(mResultCode);
			dialog.show(getSupportFragmentManager(), "dialog");
    	}
    }
	
    private static void clearAuthTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AUTH",  Activity.MODE_PRIVATE);
        pref.edit().remove("auth_time").commit();
    }

    private static void setAuthTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AUTH",  Activity.MODE_PRIVATE);
        pref.edit().putLong("auth_time", System.currentTimeMillis()).commit();
    }

    /**
     * Auth is valid for one day from the stored auth time; none stored, or a time later than now,
     * is not valid.
     */
    public static boolean isValiedAuthTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AUTH",  Activity.MODE_PRIVATE);
        if (!pref.contains("auth_time")) {
            return false;
        }
        // Example: a time stored 1,000 ms ahead of the clock gives -1000 and fails, while one
        // exactly 86,400,000 ms old still passes.
        long elapsed = System.currentTimeMillis() - pref.getLong("auth_time", 0);
        return elapsed >= 0 && elapsed <= 24 * 60 * 60 * 1000L;
    }
    
    public static class AuthErrorDialogFragment extends DialogFragment {
    	public static AuthErrorDialogFragment newInstance(int code) {
    		AuthErrorDialogFragment fragment = new AuthErrorDialogFragment();
    		Bundle args = new Bundle();
    		args.putInt("Code", code);
    		// Arguments are restored with the fragment, so a recreated dialog rebuilds from the
    		// same code.
    		fragment.setArguments(args);
    		return fragment;
    	}

    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		int code = getArguments().getInt("Code");
    		Activity activity = getActivity();
    		Dialog dialog = null;
    		switch (code) {
    		case AuthManager.AUTHMANAGER_ALLATRA_TOO_OLD:
    			dialog = AuthManager.allatraTooOldErrorDialog(activity);
    			break;
    		case AuthManager.AUTHMANAGER_ALLATRA_NOT_FOUND:
    			dialog = AuthManager.allatraNotFountErrorDialog(activity);
    			break;
    		case AuthManager.AUTHMANAGER_AUTH_FREE_USER:
    			dialog = AuthManager.authFreeUserErrorDialog(activity);
    			break;
    		case AuthManager.AUTHMANAGER_VALIDITY_PERIOD:
    			dialog = AuthManager.authTimeOverErrorDialog(activity);
    			break;
    		case AuthManager.AUTHMANAGER_AUTH_NG:
    			dialog = AuthManager.authNGErrorDialog(activity);
    			break;
    		}
    		// Back and outside taps can't dismiss it; only its button, which finishes the
    		// activity, closes it.
    		setCancelable(false);
            return dialog;
    	}
    }
}
