// Stand-in for Firebase Cloud Storage's StorageTask (see FirebaseStorage in this folder): runs its
// transfer on a background thread and calls the listeners on the main thread, as the SDK does.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<ResultT> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    /** The transfer itself, run off the main thread. */
    abstract ResultT run() throws Exception;

    void start() {
        Thread worker = new Thread(() -> {
            try {
                ResultT value = run();
                main.post(() -> finish(value, null));
            } catch (Exception e) {
                main.post(() -> finish(null, e));
            }
        }, "storage-transfer");
        worker.start();
    }

    void postProgress(ResultT snapshot) {
        main.post(() -> {
            for (OnProgressListener<? super ResultT> l : new ArrayList<>(progressListeners)) {
                l.onProgress(snapshot);
            }
        });
    }

    private void finish(ResultT value, Exception e) {
        complete = true;
        result = value;
        exception = e;
        if (e == null) {
            for (OnSuccessListener<? super ResultT> l : successListeners) l.onSuccess(value);
        } else {
            for (OnFailureListener l : failureListeners) l.onFailure(e);
        }
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        successListeners.add(listener);
        // Calls the listener on the calling thread once complete; the SDK always calls it on the
        // main thread.
        if (complete && exception == null) listener.onSuccess(result);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) listener.onFailure(exception);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    public boolean isComplete() {
        return complete;
    }
}
