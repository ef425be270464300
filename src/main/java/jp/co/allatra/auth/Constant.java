package jp.co.allatra.auth;

/**
 * These are compile-time constants, so classes that read them must be rebuilt after a change.
 */
public class Constant {
	// 動作モードを指定する
	// true:認証機構あり  false:認証機構なし
	public static final boolean IS_AUTH = false;
}
