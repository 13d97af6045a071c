// Replacement for the Firebase Realtime Database Query: a location in the in-process tree
// (LocalTree) with an optional key-ordered window (endAt, limitToLast).
package com.google.firebase.database;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class Query {

    final String[] path;
    private final String endAt;
    private final int limit;

    Query(String[] path, String endAt, int limit) {
        this.path = path;
        this.endAt = endAt;
        this.limit = limit;
    }

    /** Children are always kept in key order here, so this only returns the same window. */
    public Query orderByKey() {
        return new Query(path, endAt, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(path, endAt, limit);
    }

    /** Keeps children whose key is at or before the given key (inclusive). */
    public Query endAt(String key) {
        return new Query(path, key, limit);
    }

    /** The whole tree lives in this process, so it is always in sync: nothing to do. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.add(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.add(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalTree.add(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalTree.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        LocalTree.remove(listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The part of the node at this location that the query selects. */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (!(node instanceof NavigableMap) || endAt == null && limit <= 0) return node;
        NavigableMap<String, Object> map = (NavigableMap<String, Object>) node;
        if (endAt != null) map = map.headMap(endAt, true);
        if (limit > 0 && map.size() > limit) {
            TreeMap<String, Object> last = new TreeMap<>(LocalTree.KEY_ORDER);
            for (Map.Entry<String, Object> e : map.descendingMap().entrySet()) {
                if (last.size() == limit) break;
                last.put(e.getKey(), e.getValue());
            }
            map = last;
        }
        return map.isEmpty() ? null : map;
    }
}
