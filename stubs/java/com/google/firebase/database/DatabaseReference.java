// Replacement for the Firebase Realtime Database DatabaseReference: reads and writes a location
// of the in-process tree (LocalTree).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(String[] path) {
        super(path, null, 0);
    }

    public DatabaseReference child(String path) {
        String[] more = LocalTree.split(path);
        String[] joined = Arrays.copyOf(this.path, this.path.length + more.length);
        System.arraycopy(more, 0, joined, this.path.length, more.length);
        return new DatabaseReference(joined);
    }

    /** A child with a new key: 8 characters of time then 12 random ones, all in ASCII order, so
     *  keys sort in creation order (within one millisecond the random part counts up). */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Replaces the node with the value (a POJO, map, string, number or boolean); null removes it. */
    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(new String[0], LocalTree.toNode(value)));
    }

    /** Writes each entry at its (relative, possibly '/'-separated) path; other children are kept. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String[], Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            nodes.put(LocalTree.split(e.getKey()), LocalTree.toNode(e.getValue()));
        }
        return write(nodes);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private Task<Void> write(Map<String[], Object> nodes) {
        try {
            LocalTree.write(path, nodes);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new DatabaseException("Cannot save the database: " + e.getMessage(), e));
        }
    }
}
