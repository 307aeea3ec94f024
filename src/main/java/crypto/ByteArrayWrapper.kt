package crypto

/** Bytes in a form Gson stores as JSON. */
class ByteArrayWrapper(val bytes: ByteArray)
