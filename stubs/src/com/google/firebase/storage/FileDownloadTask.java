// Stand-in for Firebase Cloud Storage's FileDownloadTask (see FirebaseStorage in this folder): copies
// the object's file from the local bucket folder into the destination file.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final File source;
    private final File destination;
    private final String path;

    FileDownloadTask(File source, File destination, String path) {
        this.source = source;
        this.destination = destination;
        this.path = path;
    }

    @Override
    TaskSnapshot run() throws Exception {
        if (source == null || !source.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + path, null);
        }
        long total = source.length();
        long done = 0;
        File parent = destination.getParentFile();
        if (parent != null) parent.mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                postProgress(new TaskSnapshot(done, total));
            }
        }
        return new TaskSnapshot(done, total);
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
