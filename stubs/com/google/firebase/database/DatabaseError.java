// Stand-in for a Firebase Realtime Database error (not served here); the in-memory tree never cancels a read.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
