// In-process stand-in for Firebase Realtime Database (firebase-database is not served): a path into the
// one in-memory tree kept by FirebaseDatabase. Writes complete at once; listeners are called on the main thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String c = FirebaseDatabase.clean(pathString);
        return new DatabaseReference(path.isEmpty() ? c : c.isEmpty() ? path : path + "/" + c);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Keys may be relative paths ("a/b"); all of them are written as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> absolute = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) absolute.put(child(e.getKey()).path, e.getValue());
        FirebaseDatabase.write(absolute);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
