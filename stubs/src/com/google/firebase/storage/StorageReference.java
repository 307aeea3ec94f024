// Stand-in for Firebase Cloud Storage's StorageReference: a path in the local-folder bucket of
// FirebaseStorage (this folder's stand-in).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    /** Downloads the object into destinationFile, reporting progress as the bytes arrive. */
    public FileDownloadTask getFile(File destinationFile) {
        File bucket = FirebaseStorage.bucketDir();
        File source = bucket == null ? null : new File(bucket, path);
        FileDownloadTask task = new FileDownloadTask(source, destinationFile, path);
        task.start();
        return task;
    }
}
