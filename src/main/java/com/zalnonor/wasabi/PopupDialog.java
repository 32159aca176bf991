/*
 * Shows a web page in a small translucent dialog, with a background image, a WrappedWebView over
 * it and a logo added last, all in one RelativeLayout. setup must run setupLayout first because
 * the other steps add to that layout, and views added later draw above earlier ones. The back key
 * is handled in onKey, which steps back through web history before dismissing.
 */
package com.zalnonor.wasabi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import syvino.a.f.b;
import syvino.a.f.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Popup dialog showing a webview over a background image, with a logo
 */
public class PopupDialog extends Dialog implements android.content.DialogInterface.OnKeyListener {
	private WrappedWebView dialogWebView;
	private Date lastKeyPressDate;
	/**
	 * Back events closer than this to the previous back event are passed on unhandled.
	 */
	private static final long KEY_REPEAT_INTERVAL = 200;// millis
	/**
	 * Every dimension below is in dp and goes through b.a with the context before it reaches the
	 * layout params.
	 */
	private static final int BACKGROUND_WIDTH_DP = 300;
	private static final int BACKGROUND_HEIGHT_DP = 220;
	/**
	 * The web view spans 20 to 298 across and 25 to 228 down, inside the background at 10 to 310
	 * and 20 to 240.
	 */
	private static final int WEBVIEW_WIDTH_DP = 278;
	private static final int WEBVIEW_HEIGHT_DP = 203;
	private static final int BACKGROUND_MARGIN_X_DP = 10;
	private static final int BACKGROUND_MARGIN_Y_DP = 20;
	private static final int LOGO_MARGIN_X_DP = 5;
	private static final int LOGO_MARGIN_Y_DP = 0;
	private static final int WEBVIEW_MARGIN_X_DP = 20;
	private static final int WEBVIEW_MARGIN_Y_DP = 25;

	private RelativeLayout layout;

	public PopupDialog(Context context, int theme, String url) {
		super( context, theme );
		setup( url );
	}

	public static void create(Context context, String url) {
		// Builds and shows the dialog in one call; the theme gives a translucent full-screen
		// window without a title, which setup then shrinks.
		new PopupDialog( context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, url ).show();
	}

	@SuppressWarnings("deprecation")
	private void setup(String url) {
		setupLayout();
		setupBackground();
		setupWebView( url );
		setupLogo();
		// A 320 by 240 dp window is exactly wide and tall enough for the background, which ends at
		// 310 and 240.
		getWindow().setLayout( b.a( this.getContext(), 320 ), b.a( this.getContext(), 240 ) );
		// Flag and mask are equal, so only FLAG_ALT_FOCUSABLE_IM is set and other window flags
		// stay as they were.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
		// With cancelable false, a back event that onKey leaves unhandled does not close the
		// dialog; only onKey's dismiss does.
		setCancelable( false );
		setOnKeyListener( this );
	}

	private void setupLayout() {
		layout = new RelativeLayout( getContext() );
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		layout.setLayoutParams( layoutParams );

		setContentView( layout );
	}

	private void setupBackground() {
		InputStream stream = PopupDialog.class.getResourceAsStream( WasabiResources.POPUP_BACKGROUND );
		if( stream != null ) {
			Bitmap bitmap = BitmapFactory.decodeStream( stream );
			try { stream.close(); } catch( IOException e ) { }
			ImageView backgroundView = new ImageView( getContext() );
			backgroundView.setImageBitmap( bitmap );
			RelativeLayout.LayoutParams bparms = new RelativeLayout.LayoutParams(
					b.a( this.getContext(), BACKGROUND_WIDTH_DP ), b.a( this.getContext(), BACKGROUND_HEIGHT_DP ) );
			bparms.setMargins( b.a( this.getContext(), BACKGROUND_MARGIN_X_DP ), b.a( this.getContext(),
					BACKGROUND_MARGIN_Y_DP ), 0, 0 );
			layout.addView( backgroundView, bparms );
		}
	}

	private void setupWebView( String url ) {
		dialogWebView = new WrappedWebView( this.getContext(), url, this );
		RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams( b.a( getContext(),
				WEBVIEW_WIDTH_DP ), b.a( getContext(), WEBVIEW_HEIGHT_DP ) );
		wvParams.setMargins( b.a( this.getContext(), WEBVIEW_MARGIN_X_DP ), b.a( this.getContext(),
				WEBVIEW_MARGIN_Y_DP ), 0, 0 );
		dialogWebView.setLayoutParams( wvParams );

		// All three calls clear the web view's own background so the background image shows
		// through beneath the page.
		dialogWebView.setBackgroundColor( Color.TRANSPARENT );
		dialogWebView.setBackgroundDrawable( null );
		dialogWebView.setBackgroundResource( 0 );

		layout.addView( this.dialogWebView, wvParams );
	}

	private void setupLogo() {
		// Reuses LogoView's round logo; at 5,0 dp it sits above and left of the background's
		// corner at 10,20 and, being added last, draws over both.
		InputStream stream = LogoView.class.getResourceAsStream( WasabiResources.ROUND_LOGO_UPSTATE );
		if( stream != null ) {
			Bitmap roundBitmap = BitmapFactory.decodeStream( stream );
			try { stream.close(); } catch( IOException e ) { }
			ImageView logoView = new ImageView( getContext() );
			logoView.setImageBitmap( roundBitmap );
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			lParams.setMargins( b.a( this.getContext(), LOGO_MARGIN_X_DP ), b.a( this.getContext(), LOGO_MARGIN_Y_DP ),
					0, 0 );
			layout.addView( logoView, lParams );
		} else
			Log.e( "wasabi", "logo stream was null" );
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the back key is handled; every other key returns false and gets default handling.
		if( KeyEvent.KEYCODE_BACK == keyCode ) {
			// For example, back events at 0, 150 and 300 ms: the first is handled, 150 is ignored,
			// and 300 is ignored too, because each ignored event resets the timer and 300 is only
			// 150 after it.
			if( this.lastKeyPressDate != null )
				if( KEY_REPEAT_INTERVAL > new Date().getTime() - this.lastKeyPressDate.getTime() ) {
					this.lastKeyPressDate = new Date();
					return false;
				}
			this.lastKeyPressDate = new Date();

			// Only a first ACTION_DOWN acts. Held-key repeats and events for which d.a returns
			// true are passed on; otherwise the web view goes back one page, or the dialog closes
			// when there is no history, and both outcomes consume the event.
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if( event.getRepeatCount() > 0 )
						return false;
					else {
						if( d.a( event ) )
							return false;
						else {
							if( this.dialogWebView.canGoBack() ) {
								this.dialogWebView.goBack();
								return true;
							} else {
								this.dismiss();
								return true;
							}
						}
					}
				// Releases and other actions are passed on, so only the down event triggers
				// navigation.
				case KeyEvent.ACTION_UP:
				case KeyEvent.ACTION_MULTIPLE:
				default:
					return false;
			}
		}
		return false;
	}
}
