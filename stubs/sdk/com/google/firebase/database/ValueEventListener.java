// In-process stand-in for Firebase Realtime Database (firebase-database is not served): value listener,
// called on the main thread with the node's value on registration and after each change.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
