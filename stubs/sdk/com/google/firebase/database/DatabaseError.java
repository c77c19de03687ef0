// In-process stand-in for Firebase Realtime Database (firebase-database is not served): the in-memory
// tree never cancels a listener, so only code that builds one itself (fromException) passes it on.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(-1, String.valueOf(e.getMessage()));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
