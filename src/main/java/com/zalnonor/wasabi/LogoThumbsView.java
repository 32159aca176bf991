/*
 * Horizontal bar holding a LogoView and then a ThumbsView, hidden until WasabiApi calls onInit
 * with true. The container and each child register on their own, so each becomes visible through
 * its own onInit call.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LogoThumbsView extends LinearLayout implements IWasabiView {
	public LogoThumbsView(Context context, AttributeSet attrs) {
		super( context, attrs );
		setup();
	}

	public LogoThumbsView(Context context) {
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
			this.setVisibility( View.VISIBLE );
		}
	}

	private void addChildren() {
		this.setVisibility( View.INVISIBLE );

		LogoView logoView = new LogoView( this.getContext() );
		addView( logoView );
		ThumbsView thumbsView = new ThumbsView( this.getContext() );
		addView( thumbsView );
	}
}
