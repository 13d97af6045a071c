// Host side of the database replacement (stubs/java/com/google/firebase/database): lets runs and
// tests start from an empty database with no listeners left from an earlier screen.
package com.google.firebase.database;

public final class DatabaseHost {

    private DatabaseHost() {
    }

    public static void reset() {
        LocalTree.reset();
    }
}
