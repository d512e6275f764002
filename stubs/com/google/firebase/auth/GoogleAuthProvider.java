// Stand-in for Firebase Auth's Google provider (Firebase Auth is not served here): makes a credential of a Google ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
