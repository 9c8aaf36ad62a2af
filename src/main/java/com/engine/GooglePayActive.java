package com.engine;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's base activity. It binds the native callbacks to the game's library and lets the
 * native side reach FacebookLogin() and FacebookLogout() of the most recently created instance.
 */
public abstract class GooglePayActive extends Activity {
	private static GooglePayActive mActivity;

	static
	{
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	protected abstract void FacebookLogin();

	protected abstract void FacebookLogout();

	public static native void nativeFBFetchSuccess();

	public static native void nativeFBShareSuccess();

	public static native void nativeFBInviteSuccess(int completeType);

	/**
	 * Can be called from any thread. The login runs on the UI thread, and nothing happens if no
	 * instance has been created yet.
	 */
	public static void C2JFacebookLogin()
	{
		if(mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.FacebookLogin();
				}
			});
		}
	}

	public static void C2JFacebookLogout()
	{
		if(mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.FacebookLogout();
				}
			});
		}
	}
}
