/*
 * Read-only holder of start-up flags, pending package names and the user's app rating; each field
 * carries a b annotation naming its key, and there are no setters.
 */
package com.zalnonor.wasabi.services;

import com.a.b.a.a.b;

import syvino.entities.apps.AppRating;

import java.util.List;

public class WasabiInitData {

    @b(a = "pendingPackageInstalls")
    private List<String>          pendingPackageInstalls;

    @b(a = "isEnabled")
    private boolean                 isEnabled;

    @b(a = "popupEnabled")
    private boolean popupEnabled;

    @b(a = "userAppRating")
    private AppRating               userAppRating;

    public WasabiInitData() {
    }

    /**
     * The constructor sets nothing, so unset flags read false and the list and rating read null.
     */
    public boolean getIsEnabled() {
        return this.isEnabled;
    }

    public List<String> getPendingPackageInstalls() {
        return this.pendingPackageInstalls;
    }

    public AppRating getUserAppRating() {
        return this.userAppRating;
    }

    public boolean getPopupEnabled() { return popupEnabled;}
}
