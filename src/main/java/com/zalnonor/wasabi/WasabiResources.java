/*
 * Classpath paths of the bundled PNG images read by the views and PopupDialog; the leading slash
 * makes each path absolute from the classpath root.
 */
package com.zalnonor.wasabi;

public class WasabiResources {
	static String THUMBS_BACKGROUND = "/res/drawable/wasabi_thumbs_background.png";
	static String THUMBS_UP_UPSTATE = "/res/drawable/wasabi_thumbs_up.png";
	static String THUMBS_DOWN_UPSTATE = "/res/drawable/wasabi_thumbs_down.png";
	static String LOGO_UPSTATE = "/res/drawable/wasabi_upper_logo.png";
	static String ROUND_LOGO_UPSTATE = "/res/drawable/wasabi_round_logo.png";
	static String POPUP_BACKGROUND = "/res/drawable/wasabi_popup_container.png";
}
