// Stand-in for Firebase Cloud Storage (no cloud bucket here): the bucket is a local folder, named by
// the system property thinkup.storage.dir; an object "music/x.mp3" is the file music/x.mp3 in it.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The local folder that holds the bucket's objects, or null when none is set. */
    static File bucketDir() {
        String dir = System.getProperty("thinkup.storage.dir");
        return dir == null ? null : new File(dir);
    }
}
