// Replacement for the Firebase Realtime Database entry point: one in-process tree per process
// (LocalTree), optionally kept in the JSON file named by the firebase.database.file property.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Every value is held in this process already (and in the file when one is set): nothing
     *  to do. */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
