/*
 * Shows a background image with thumbs-up and thumbs-down buttons centred over it, and each button
 * opens WebViewDialog with a URL carrying its rating. The view builds its children and registers
 * with WasabiApi while invisible, and appears only when onInit reports enabled. Images are
 * classpath resources; a missing one is logged and its element skipped, so a button and its click
 * handler exist only when its image loaded.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import syvino.entities.apps.AppRating;

import java.io.IOException;
import java.io.InputStream;

public class ThumbsView extends RelativeLayout implements IWasabiView {
	/**
	 * Extra left margin in pixels before the thumbs-down button; it is unboxed when added at its
	 * use.
	 */
	private static final Short BUTTON_SPACING = 0;

	public ThumbsView(Context context, AttributeSet attrs) {
		super( context, attrs );
		setup();
	}

	public ThumbsView(Context context) {
		super( context );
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
			// Resets the layout to wrap its content when shown, over any size set by the XML or the
			// parent; the params keep the parent's type, which its layout casts them to.
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// Null only when no params have been set yet; the fallback uses this class's inherited
			// RelativeLayout params type.
			if( params == null )
				params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.width = params.height = LayoutParams.WRAP_CONTENT;
			this.setLayoutParams( params );
			this.setVisibility( View.VISIBLE );
		}
	}

	private void addChildren() {
		this.setVisibility( View.INVISIBLE );

		InputStream stream = ThumbsView.class.getResourceAsStream( WasabiResources.THUMBS_BACKGROUND );
		if( stream != null ) {
			Bitmap bitmap = BitmapFactory.decodeStream( stream );
			try { stream.close(); } catch( IOException e ) { }
			ImageView backgroundView = new ImageView( getContext() );
			backgroundView.setImageBitmap( bitmap );
			// Added first so it draws beneath the button row added next.
			addView( backgroundView );
		} else
			Log.e( "wasabi", "up stream was null" );

		// The row wraps its buttons and is centred in this layout, so it sits in the middle of the
		// background when the background is the larger child.
		LinearLayout horizontal_layout = new LinearLayout( getContext() );
		RelativeLayout.LayoutParams horiz_params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		horiz_params.addRule( RelativeLayout.CENTER_IN_PARENT );
		horizontal_layout.setOrientation( LinearLayout.HORIZONTAL );
		addView( horizontal_layout, horiz_params );

		InputStream upStream = ThumbsView.class.getResourceAsStream( WasabiResources.THUMBS_UP_UPSTATE );
		if( upStream != null ) {
			Bitmap upBitmap = BitmapFactory.decodeStream( upStream );
			try { upStream.close(); } catch( IOException e ) { }
			ImageView thumbUpView = new ImageView( getContext() );
			thumbUpView.setImageBitmap( upBitmap );
			LinearLayout.LayoutParams upLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			// New LinearLayout params start with zero margins, so the up button's left margin is 0
			// + 1 = 1 px.
			int leftMargin = upLayoutParams.leftMargin + 1;
			upLayoutParams.setMargins( leftMargin, upLayoutParams.topMargin, upLayoutParams.rightMargin,
					upLayoutParams.bottomMargin );
			horizontal_layout.addView( thumbUpView, upLayoutParams );
			// A tap passes AppRating.UP_RATING, which ends up as the rating parameter of the URL.
			thumbUpView.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					showWebDialog( AppRating.UP_RATING );
				}
			} );
		} else
			Log.e( "wasabi", "up stream was null" );
		InputStream downStream = ThumbsView.class.getResourceAsStream( WasabiResources.THUMBS_DOWN_UPSTATE );
		if( downStream != null ) {
			Bitmap downBitmap = BitmapFactory.decodeStream( downStream );
			try { downStream.close(); } catch( IOException e ) { }
			ImageView thumbDownView = new ImageView( getContext() );
			thumbDownView.setImageBitmap( downBitmap );
			LinearLayout.LayoutParams downLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			// 0 + BUTTON_SPACING gives 0 px, so the down button follows the up button directly in
			// the row.
			int bLeftMargin = downLayoutParams.leftMargin + ThumbsView.BUTTON_SPACING;
			downLayoutParams.setMargins( bLeftMargin, downLayoutParams.topMargin, downLayoutParams.rightMargin,
					downLayoutParams.bottomMargin );
			horizontal_layout.addView( thumbDownView, downLayoutParams );
			thumbDownView.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					showWebDialog( AppRating.DOWN_RATING );
				}
			} );
		} else
			Log.e( "wasabi", "down stream was null" );
	}

	/**
	 * Needs WasabiApi.init to have run, since building the URL reads the context stored there.
	 */
	final void showWebDialog(short rating) {
		String url = WasabiApi.getWebViewUrl( rating );
		WebViewDialog.create( this.getContext(), url );
	}
}
