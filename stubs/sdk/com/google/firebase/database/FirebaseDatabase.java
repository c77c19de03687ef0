// In-process stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served):
// ONE in-memory tree shared by every instance and database URL. Writes may come from any thread (the
// stand-in servers write through getInstance().getReference(path).setValue(v)); value listeners get the
// current value on registration and each change, on the main thread. reset() empties it for tests.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /** Entities go in and out of the tree by field name; whole numbers stay Long. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /** Children sorted as the database orders keys: integer keys first by value, then the rest as text. */
    private static final Comparator<String> KEYS = (a, b) -> {
        boolean ia = a.matches("0|-?[1-9][0-9]{0,9}"), ib = b.matches("0|-?[1-9][0-9]{0,9}");
        return ia && ib ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : ia != ib ? (ia ? -1 : 1) : a.compareTo(b);
    };
    private static final Object LOCK = new Object();
    /** The tree: maps (never mutated once stored), lists, String, Long, Double, Boolean; null = empty. */
    private static Object root;
    private static final List<Registration> listeners = new ArrayList<>();
    private static long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Every URL yields the one shared instance and tree, whereas the real SDK keeps a separate
     * instance for each database URL.
     */
    public static FirebaseDatabase getInstance(String url) {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        // Only slashes are tidied here; the real SDK throws DatabaseException for paths holding
        // '.', '#', '$', '[' or ']', which this stub accepts.
        return new DatabaseReference(clean(path));
    }

    /** Empties the tree and drops every listener (for tests). */
    public static void reset() {
        synchronized (LOCK) {
            root = null;
            for (Registration r : listeners) r.active = false;
            listeners.clear();
        }
    }

    static String clean(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static synchronized String pushKey() {
        // Keys are '-', then 13 decimal digits of milliseconds, then a 5-digit counter, not the
        // real SDK's 20-character keys over its own 64-character alphabet.
        return String.format("-%013d%05d", System.currentTimeMillis(), pushCount++ % 100000);
    }

    /** Applies every (absolute path -> value) at once, then tells the listeners whose value changed. */
    static void write(Map<String, Object> updates) {
        synchronized (LOCK) {
            Object before = root;
            for (Map.Entry<String, Object> u : updates.entrySet()) {
                root = put(root, u.getKey().isEmpty() ? new String[0] : u.getKey().split("/"), 0, normalize(u.getValue()));
            }
            for (Registration r : listeners) {
                Object now = get(root, r.path);
                if (!Objects.equals(get(before, r.path), now)) deliver(r, now);
            }
        }
    }

    static void listen(String path, ValueEventListener listener, boolean keep) {
        synchronized (LOCK) {
            Registration r = new Registration(path, listener);
            if (keep) listeners.add(r);
            deliver(r, get(root, path));
        }
    }

    static void unlisten(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = listeners.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.path.equals(path) && r.listener == listener) {
                    r.active = false;
                    it.remove();
                }
            }
        }
    }

    private static void deliver(Registration r, Object value) {
        DataSnapshot snapshot = new DataSnapshot(r.path, value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) r.listener.onDataChange(snapshot);
        });
    }

    static Object get(Object node, String path) {
        if (!path.isEmpty()) {
            for (String k : path.split("/")) {
                if (node instanceof Map) node = ((Map<?, ?>) node).get(k);
                else if (node instanceof List && k.matches("[0-9]{1,9}") && Integer.parseInt(k) < ((List<?>) node).size())
                    node = ((List<?>) node).get(Integer.parseInt(k));
                else return null;
            }
        }
        return node;
    }

    /** Copy-on-write: returns the new node with value at path (a null value removes it and any emptied parents). */
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        Map<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) m.put((String) e.getKey(), e.getValue());
        if (node instanceof List) for (int j = 0; j < ((List<?>) node).size(); j++) m.put(String.valueOf(j), ((List<?>) node).get(j));
        Object child = put(m.get(path[i]), path, i + 1, value);
        if (child == null) m.remove(path[i]);
        else m.put(path[i], child);
        return m.isEmpty() ? null : m;
    }

    /** Turns a written value into tree form; any other object is stored as the map of its fields. */
    private static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Map) {
            Map<String, Object> m = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(normalize(o));
            return l.isEmpty() ? null : l;
        }
        // Gson maps the object by its declared fields, private ones included, whereas the real SDK
        // reads public fields and getters.
        return normalize(GSON.fromJson(GSON.toJsonTree(v), Object.class));
    }

    /** A fresh copy of a tree value, so callers cannot change the stored tree. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(copy(o));
            return l;
        }
        return v;
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
