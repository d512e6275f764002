// Stand-in for the result of a Firebase Auth sign-in (Firebase Auth is not served here); the signed-in user is
// read from FirebaseAuth.getCurrentUser.
package com.google.firebase.auth;

public interface AuthResult {
}
