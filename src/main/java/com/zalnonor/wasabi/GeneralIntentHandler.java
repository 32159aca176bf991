/*
 * Launches another app by package name, first reporting the choice through the app service when
 * the checks in trackActivitySelection allow it. A launch of TORO_PACKAGE carries a flag bundle
 * and a referrer built from this app's package name, while any other package launches with no
 * extras.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.os.Bundle;

import syvino.b.a.a;
import syvino.b.c;

public class GeneralIntentHandler {
	private Context context;
	private a appService;

	public GeneralIntentHandler(Context context, a appService) {
		this.context = context;
		this.appService = appService;
	}

	public void startActivity(String packageName) {
		if( !com.a.a.a.a.a( packageName ) ) {
			trackActivitySelection( packageName );
			if( packageName.equals( WasabiConfig.TORO_PACKAGE ) ) {
				Bundle bundle = new Bundle();
				bundle.putBoolean( "syvino.services.customintents.flags.WASABI_LAUNCH", true );
				String packageRef = this.context.getPackageName();
				// For example, com.example.game gives "_pkgref_com.example.game"; when the call on
				// packageRef returns true, the referrer is empty instead.
				String referrer = com.a.a.a.a.a( packageRef ) ? "" : "_pkgref_" + packageRef;
				syvino.a.f.a.a( packageName, context, bundle, referrer );
			} else
				syvino.a.f.a.a( packageName, context, null, null );
		}
	}

	/**
	 * Reports only when both calls on packageName return false, passing this app's package, the
	 * target and a new c<Boolean> with nothing overridden.
	 */
	private void trackActivitySelection(String packageName) {
		if( !com.a.a.a.a.a( packageName ) )
			if( !syvino.a.f.a.a( packageName, this.context ) )
				this.appService.a( context.getPackageName(), packageName, new c<Boolean>() );
	}
}
