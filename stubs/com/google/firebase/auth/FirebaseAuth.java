// Stand-in for Firebase Auth, which is not served here: an in-memory sign-in. A Google credential signs in the
// user its ID token names; the user stays signed in until signOut.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The sign-in is done at once here; the real one completes asynchronously.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Uri claims = new Uri.Builder().encodedQuery(credential.idToken).build();
        String uid = credential.idToken == null ? null : claims.getQueryParameter("sub");
        if (uid == null || uid.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential names no Google account"));
        }
        currentUser = new FirebaseUser(uid, claims.getQueryParameter("name"));
        return Tasks.forResult(new AuthResult() {
        });
    }
}
