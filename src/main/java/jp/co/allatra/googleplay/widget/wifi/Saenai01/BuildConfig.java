package jp.co.allatra.googleplay.widget.wifi.Saenai01;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
