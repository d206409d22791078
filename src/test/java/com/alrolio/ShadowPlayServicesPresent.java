/*
 * Makes GoogleApiAvailability report Play services as usable under Robolectric.
 */
package com.alrolio;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host stand-in for a device that has Google Play services. */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowPlayServicesPresent {
    /**
     * The context is ignored: every check returns SUCCESS, whatever the app or device state.
     */
    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
