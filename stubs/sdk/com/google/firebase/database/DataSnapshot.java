// In-process stand-in for Firebase Realtime Database (firebase-database is not served): an unchanging
// view of one node of the in-memory tree; getValue(Class) maps it onto the class's fields by name.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills fields directly, ignoring setters and @PropertyName and needing no
        // no-argument constructor, whereas Firebase's mapper uses them and throws without that
        // constructor.
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public DataSnapshot child(String pathString) {
        String c = FirebaseDatabase.clean(pathString);
        return new DataSnapshot(path.isEmpty() ? c : path + "/" + c, FirebaseDatabase.get(value, c));
    }

    public boolean hasChild(String pathString) {
        return child(pathString).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : value instanceof List ? ((List<?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) for (Object k : ((Map<?, ?>) value).keySet()) children.add(child((String) k));
        if (value instanceof List) for (int i = 0; i < ((List<?>) value).size(); i++) children.add(child(String.valueOf(i)));
        return children;
    }
}
