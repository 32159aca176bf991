/*
 * Contract for views that WasabiApi notifies, through onInit, with the enabled flag once
 * initialization succeeds.
 */
package com.zalnonor.wasabi;

public interface IWasabiView {
	public void onInit( boolean enabled );
}
