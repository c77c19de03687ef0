// In-process stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served): objects
// are files under the folder named by System property "firebase.storage.dir"
// (default <java.io.tmpdir>/firebase-storage); download URLs are file:// URIs to them.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File folder() {
        return new File(System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
    }
}
