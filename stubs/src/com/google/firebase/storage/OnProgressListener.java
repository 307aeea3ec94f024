// Stand-in for Firebase Cloud Storage's OnProgressListener (see FirebaseStorage in this folder).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
