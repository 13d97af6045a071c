// Replacement for the Firebase Realtime Database: the one in-process tree behind every reference,
// its listeners and its optional JSON file (system property firebase.database.file).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Nodes are immutable once built: a map node is a TreeMap in key order, leaves are String, Long,
 * Double or Boolean, and an absent or empty node is null. A write copies the maps on its path.
 */
final class LocalTree {

    /** Keys that are 32-bit integers come first, numerically; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    /** Bean properties are public fields and public getters declared by classes (not interfaces,
     *  e.g. Parcelable.getStability); a private field with a getter of the same name is set on
     *  reading (Jackson infers that mutator). */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.getDeclaringClass().isInterface() || super.hasIgnoreMarker(member);
                }
            })
            .setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private static final String FILE = System.getProperty("firebase.database.file");
    private static final Object LOCK = new Object();
    private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();
    private static Object root = load();

    private LocalTree() {
    }

    private static Long intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    /** Turns any value the app stores (POJO, map, list, boxed primitive) into a node. */
    static Object toNode(Object value) {
        try {
            // Values go through Jackson instead of Firebase's own class mapper, so Firebase
            // annotations such as @Exclude and @PropertyName have no effect in this stub.
            return normalize(value == null ? null : MAPPER.convertValue(value, Object.class));
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to store value: " + e.getMessage(), e);
        }
    }

    private static Object normalize(Object value) {
        if (value instanceof Map || value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) put(map, String.valueOf(i), normalize(list.get(i)));
            } else {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) put(map, String.valueOf(e.getKey()), normalize(e.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 0x1p63 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return value instanceof BigInteger && ((BigInteger) value).bitLength() > 63
                    ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).longValue();
        }
        return value;
    }

    private static void put(Map<String, Object> map, String key, Object node) {
        if (node == null) map.remove(key);
        else map.put(key, node);
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        put(map, path[i], with(map.get(path[i]), path, i + 1, value));
        return map.isEmpty() ? null : map;
    }

    /** Plain, mutable copy of a node for DataSnapshot.getValue(). */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), copy(e.getValue()));
        return map;
    }

    /** Writes each (relative path -> node) under base in one change, then notifies listeners. */
    static void write(String[] base, Map<String[], Object> nodes) throws IOException {
        synchronized (LOCK) {
            Object next = root;
            for (Map.Entry<String[], Object> e : nodes.entrySet()) {
                String[] path = new String[base.length + e.getKey().length];
                System.arraycopy(base, 0, path, 0, base.length);
                System.arraycopy(e.getKey(), 0, path, base.length, e.getKey().length);
                next = with(next, path, 0, e.getValue());
            }
            if (next == root || next != null && next.equals(root)) return;
            root = next;
            for (Registration registration : REGISTRATIONS) registration.update();
            // In this stub every change rewrites the whole JSON file synchronously while LOCK is
            // held; the real database keeps no such file and sends the change to its server
            // instead.
            if (FILE != null) MAPPER.writeValue(new File(FILE), root);
        }
    }

    private static Object load() {
        if (FILE == null || new File(FILE).length() == 0) return null;
        try {
            return normalize(MAPPER.readValue(new File(FILE), Object.class));
        } catch (IOException e) {
            throw new DatabaseException("Cannot read " + FILE + ": " + e.getMessage(), e);
        }
    }

    /** Starts afresh with no data and no listeners, telling none of them (the host, between tests). */
    static void reset() {
        synchronized (LOCK) {
            for (Registration registration : REGISTRATIONS) registration.active = false;
            REGISTRATIONS.clear();
            root = null;
        }
    }

    static void add(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        synchronized (LOCK) {
            REGISTRATIONS.add(registration);
            registration.update();
        }
    }

    static void remove(Object listener) {
        for (Registration registration : REGISTRATIONS) {
            if (registration.listener == listener) {
                registration.active = false;
                REGISTRATIONS.remove(registration);
            }
        }
    }

    /** One listener on one query; remembers what it last saw so it hears only of changes. */
    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        boolean first = true;
        Object lastRaw;
        Object lastView;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /** Called under LOCK after a change (and once when added). */
        void update() {
            Object raw = get(root, query.path);
            if (!first && (once || raw == lastRaw)) return;
            Object view = query.view(raw);
            Object before = lastView;
            boolean changed = first || (view == null ? before != null : !view.equals(before));
            first = false;
            lastRaw = raw;
            lastView = view;
            if (!changed) return;
            DatabaseReference ref = query.getRef();
            // Only onDataChange is ever posted here, so onCancelled is never called, unlike
            // Firebase, which calls it when a read is denied by its security rules.
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(ref, view);
                post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener children = (ChildEventListener) listener;
            NavigableMap<String, Object> old = childrenOf(before), now = childrenOf(view);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    post(() -> children.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                String previousKey = previous;
                if (!old.containsKey(e.getKey())) post(() -> children.onChildAdded(snapshot, previousKey));
                else if (!old.get(e.getKey()).equals(e.getValue())) post(() -> children.onChildChanged(snapshot, previousKey));
                previous = e.getKey();
            }
        }

        @SuppressWarnings("unchecked")
        private static NavigableMap<String, Object> childrenOf(Object view) {
            return view instanceof NavigableMap ? (NavigableMap<String, Object>) view : new TreeMap<>(KEY_ORDER);
        }

        private void post(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!active) return;
                if (once) {
                    active = false;
                    REGISTRATIONS.remove(this);
                }
                event.run();
            });
        }
    }
}
