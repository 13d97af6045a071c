// Replacement for the Firebase Realtime Database DataSnapshot: an immutable node of the
// in-process tree (LocalTree) at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    /** Map&lt;String, Object&gt; for a node with children, else String, Long, Double, Boolean or null. */
    public Object getValue() {
        return LocalTree.copy(node);
    }

    /** Maps the node onto the class by public fields, getters and setters (null when absent). */
    public <T> T getValue(Class<T> valueType) {
        if (node == null) return null;
        try {
            return LocalTree.MAPPER.convertValue(node, valueType);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert value to " + valueType.getName() + ": " + e.getMessage(), e);
        }
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), LocalTree.get(node, LocalTree.split(path)));
    }
}
