package com.teltenor.up.utils.exception

/** A save or load of the cloud copy that failed, with the task's exception as cause when it had one. */
sealed class FirestoreException(cause: Throwable?) : Exception(cause) {
    class UnableToSaveData(cause: Throwable? = null) : FirestoreException(cause)
    class UnableToLoadData(cause: Throwable? = null) : FirestoreException(cause)
}
