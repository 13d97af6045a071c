// Stand-in for Firebase Storage's UploadTask: only its snapshot type, the result of putBytes.
package com.google.firebase.storage;

public class UploadTask {
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
