/*
 * Package-wide constants: the launched package, the service and page URLs, build labels, the log
 * tag and the minimum OS level.
 */
package com.zalnonor.wasabi;

public class WasabiConfig {
	static final String TORO_PACKAGE = "syvino.apps.toro";
	static final String URL_CONFLUENCE = "https://confluence.games.example";
	static final String URL_WEBVIEW = "https://www.media.example/mobile/wasabi/Default.aspx";
	static final String URL_POPUP = "https://www.media.example/mobile/wasabi/Popup.aspx";
	static final String BUILD_ENVIRONMENT = "Live";
	static final String BUILD_VERSION = "1.0.2";
	static final String TAG = "wasabi";
	public static final int BEACON_INTERVAL_MS = 300000;
	public static final int PRODUCT_ID = 9;
	/**
	 * canRun allows level 7 and above.
	 */
	static final int MIN_USABLE_OS_LEVEL = 7;
}
