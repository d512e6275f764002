// Stand-in for a Firebase Auth credential (Firebase Auth is not served here): it carries a Google ID token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
