// In-process stand-in for Firebase Storage (firebase-storage is not served): metadata of a stored file,
// only its reference.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
