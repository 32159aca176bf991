/*
 * Shows the round logo image, and a tap opens either the full-screen web dialog or the popup
 * dialog. The choice follows popupEnabled, which is copied from WasabiApi only when onInit reports
 * enabled; until then it stays false and the view stays invisible.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class LogoView extends LinearLayout implements View.OnClickListener, IWasabiView {
	private boolean popupEnabled = false;

	public LogoView(Context context) {
		super( context );
		setup();
	}

	public LogoView(Context context, AttributeSet attrs) {
		super( context, attrs );
		setup();
	}

	private void setup() {
		this.setVisibility( View.INVISIBLE );
		addChildren();
		WasabiApi.registerView( this, getContext() );
	}

	@Override
	public void onInit(boolean enabled) {
		if( enabled ) {
			// Read here rather than at click time, so the popup choice is fixed when this view is
			// first notified.
			this.popupEnabled = WasabiApi.getPopupEnabled();
			this.setVisibility( View.VISIBLE );
		}
	}

	private void addChildren() {
		// The image is read from the classpath rather than from Android resources; if it is
		// missing, no image or click listener is added and only an error is logged.
		InputStream stream = LogoView.class.getResourceAsStream( WasabiResources.ROUND_LOGO_UPSTATE );
		if( stream != null ) {
			Bitmap logoBitmap = BitmapFactory.decodeStream( stream );
			try { stream.close(); } catch( IOException e ) { }
			ImageView logoView = new ImageView( getContext() );
			logoView.setImageBitmap( logoBitmap );
			addView( logoView );
			logoView.setOnClickListener( this );
		} else
			Log.e( "wasabi", "logo stream was null" );
	}

	@Override
	public void onClick(View v) {
		// Each URL is rebuilt from WasabiApi on every tap, so the device id and install check are
		// taken again per click.
		if( !popupEnabled ) {
			String url = WasabiApi.getWebViewUrl();
			WebViewDialog.create( getContext(), url );
		} else {
			String url = WasabiApi.getPopupViewUrl();
			PopupDialog.create( getContext(), url );
		}
	}
}
