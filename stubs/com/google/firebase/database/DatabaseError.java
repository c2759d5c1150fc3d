// Stand-in for the Realtime Database error (com.google.firebase.database.DatabaseError): getMessage() is its message.
// Here it comes from the local database file failing to read or write.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
