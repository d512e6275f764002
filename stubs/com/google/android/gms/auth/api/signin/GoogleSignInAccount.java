// Stand-in for a signed-in Google account (Google Sign-In is not served here). The sign-in screen is not rebuilt:
// whoever answers the sign-in request puts the account into the result Intent under EXTRA. Its ID token names
// the account (id and display name) the way a real token's claims do; the Firebase Auth stand-in reads it back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {

    public static final String EXTRA = "googleSignInAccount";

    private final String id;
    private final String displayName;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * Unlike the real signed JWT, this is a plain query string.
     */
    public String getIdToken() {
        return new Uri.Builder().appendQueryParameter("sub", id)
                .appendQueryParameter("name", displayName).build().getEncodedQuery();
    }
}
