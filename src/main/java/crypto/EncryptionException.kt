package crypto

class EncryptionException(message: String, cause: Throwable) : Exception(message, cause)
