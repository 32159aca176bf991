/*
 * Keeps one shared instance that creates the service clients, tracks views waiting for the result
 * and builds the page URLs. init checks the OS level, creates both services and sends a request
 * whose callback stores the enabled and popup flags. The callback then notifies every live
 * registered view through onInit and reports pending packages that pass the install check. Views
 * registered after success are notified at once in registerView. The URL builders and getDeviceId
 * read the stored context, so init must run first.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.os.Build;

import com.a.b.a.at;
import com.zalnonor.wasabi.services.WasabiInitData;
import com.zalnonor.wasabi.services.c;
import com.zalnonor.wasabi.services.d;

import syvino.a.c.b;
import syvino.b.a.a;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles initialization, etc in a singleton fashion
 */
public final class WasabiApi {
	private static final WasabiApi instance = new WasabiApi();
	/**
	 * Written only in the success callback; if init never succeeds they stay false and every view
	 * stays hidden.
	 */
	boolean initialized = false;
	boolean enabled = false;
	boolean popupEnabled = false;
	/**
	 * Weak references let views be collected; cleared entries stay in the list and are skipped by
	 * updateViews, so the list only grows.
	 */
	private List<WeakReference<IWasabiView>> registeredViews = new ArrayList<WeakReference<IWasabiView>>();
	private c contextProvider;
	private Context context;
	private a appService;
	d wasabiService;

	static a getAppService() {
		return instance.appService;
	}

	static boolean getPopupEnabled() {
		return instance.popupEnabled;
	}

	private WasabiApi() {
	}

	public static void init(Context context) {
		instance.myInit( context );
	}

	private void myInit(Context context) {
		// When canRun is false nothing is created and initialized stays false, so registered views
		// are never notified.
		if( this.canRun() ) {
			b.a( WasabiConfig.TAG );
			b.b( "Initializing Wasabi for version: %s - %s", WasabiConfig.BUILD_ENVIRONMENT, WasabiConfig.BUILD_VERSION );
			this.context = context;
			contextProvider = new c();
			// Both clients share one context provider and base URL; appService is set here, before
			// any result, so getAppService returns it once init has run.
			this.wasabiService = new d( this.contextProvider, WasabiConfig.URL_CONFLUENCE );
			this.appService = new a( contextProvider, WasabiConfig.URL_CONFLUENCE );
			// The request carries the package name, the device id and the install check on
			// TORO_PACKAGE, and its callback may run after init returns.
			wasabiService.a( this.getPackageName(), this.getDeviceId(),
					syvino.a.f.a.a( WasabiConfig.TORO_PACKAGE, context ),
					new syvino.b.c<WasabiInitData>() {
						@Override
						public void onSuccess(WasabiInitData data) {
							// A null result is treated like a failure: no flag changes and views
							// stay hidden.
							if( data != null ) {
								b.b( "Wasabi intialized successfully" );
								initialized = true;
								popupEnabled = data.getPopupEnabled();
								enabled = data.getIsEnabled();
								// Both flags are set before this call because LogoView reads
								// popupEnabled inside onInit.
								updateViews();
								handlePendingAppInstalls( data.getPendingPackageInstalls() );
								new com.zalnonor.wasabi.services.a().a( getPackageName(), getDeviceId(),
										wasabiService );
							}
						}

						@Override
						public void onFailure(Throwable ex) {
							b.b( ex, "Unable to initialize Wasabi" );
						}
					} );
		}
	}

	private boolean canRun() {
		boolean canRun = false;
		try {
			// Parses the SDK string so that a non-number is logged and treated as unable to run;
			// for example "7" passes against 7 and "6" fails.
			canRun = Integer.parseInt( Build.VERSION.SDK ) >= WasabiConfig.MIN_USABLE_OS_LEVEL;
		} catch (Exception ex) {
			b.b( ex, "Exception determining if Wasabi can run" );
		}
		if( !canRun )
			b.b( "Not showing Wasabi views, OS is too old" );
		return canRun;
	}

	static void registerView(IWasabiView view, Context context) {
		instance.registeredViews.add( new WeakReference<IWasabiView>( view ) );
		// updateViews notifies every registered view again, not just this one, so a view can
		// receive onInit more than once.
		if( instance.initialized )
			instance.updateViews();
	}

	final void updateViews() {
		// The list is assigned once and never replaced, so this check only skips the loop when
		// nothing is registered.
		if( this.registeredViews == null || this.registeredViews.size() == 0 )
			return;

		for( int i = 0; i < this.registeredViews.size(); i++ )
			if( this.registeredViews.get( i ) != null )
				if( this.registeredViews.get( i ).get() != null )
					this.registeredViews.get( i ).get().onInit( this.enabled );
	}

	final String getDeviceId() {
		// The new instance is discarded; only the static call that follows produces the id.
		new syvino.a.b.a( instance.context );
		return syvino.a.b.a.a().toString();
	}

	final String getPackageName() {
		return this.context.getPackageName();
	}

	/**
	 * Reports only packages for which the check with the context returns true, with one
	 * appService.b call each; a null, empty or all-rejected list sends nothing.
	 */
	final void handlePendingAppInstalls(List<String> pendingPackages) {
		List<String> validPackages = new ArrayList<String>();

		if( pendingPackages == null || pendingPackages.size() == 0 )
			return;
		for( String name : pendingPackages )
			if( syvino.a.f.a.a( name, this.context ) )
				validPackages.add( name );

		if( validPackages.size() == 0 )
			return;

		b.b( "Installed: %s", new at().a().a( validPackages, validPackages.getClass() ) );
		for( String name : validPackages ) {
			b.b( "Sending: %s", name );
			this.appService.b( this.getPackageName(), name, new syvino.b.c<>() );
		}
	}

	static String getWebViewUrl() {
		// The no-argument form sends rating 0, which is what LogoView's link carries, while
		// ThumbsView passes its AppRating value.
		return getWebViewUrl( (short) 0 );
	}

	static String getWebViewUrl(short rating) {
		// For example, URL_WEBVIEW +
		// "?pkg=com.example.game&deviceId=…&hookedInstalled=true&rating=0", where the boolean
		// prints as true or false.
		StringBuilder sb = new StringBuilder();
		sb.append( WasabiConfig.URL_WEBVIEW );
		sb.append( "?pkg=" + instance.getPackageName() );
		sb.append( "&deviceId=" + instance.getDeviceId() );
		sb.append( "&hookedInstalled=" + syvino.a.f.a.a( WasabiConfig.TORO_PACKAGE, instance.context ) );
		sb.append( "&rating=" + rating );
		return sb.toString();
	}

	/**
	 * Same parameters as the web view URL, but built on URL_POPUP and without a rating.
	 */
	static String getPopupViewUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append( WasabiConfig.URL_POPUP );
		sb.append( "?pkg=" + instance.getPackageName() );
		sb.append( "&deviceId=" + instance.getDeviceId() );
		sb.append( "&hookedInstalled=" + syvino.a.f.a.a( WasabiConfig.TORO_PACKAGE, instance.context ) );
		return sb.toString();
	}

}
