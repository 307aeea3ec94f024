/*
 * Keeps a list of Affirmation objects in memory and persists it encrypted in SharedPreferences.
 * setAffirmations replaces the in-memory list, then serializes it to JSON, encrypts it with an
 * AES/CBC key from the Android Keystore and stores the ciphertext and IV as JSON byte-array
 * wrappers under derived preference keys. Reading affirmations returns the in-memory list when it
 * is non-empty; otherwise it loads the stored pair, decrypts it through CipherHelper, parses the
 * JSON and caches the result. A read-write lock orders writers against readers, while
 * synchronized(this) guards the cached field itself. Load and save derive identical keys.
 */
package com.teltenor.up.data.datastore

import android.content.SharedPreferences
import android.security.keystore.KeyPermanentlyInvalidatedException

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teltenor.up.manager.ThinkUpApplicationManager

import crypto.ByteArrayWrapper
import crypto.CipherHelper
import crypto.EncryptionException

import java.security.KeyStore
import java.util.concurrent.locks.ReentrantReadWriteLock

import javax.crypto.Cipher
import javax.crypto.SecretKey

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.experimental.inv

import app.affirmation3.Affirmation
import timber.log.Timber

class AffirmationCache(context: ThinkUpApplicationManager) {

    companion object {
        @JvmField
        var instance: AffirmationCache? = null

        // Inverts every byte of the UTF-8 encoding; used to derive the preference keys.
        fun scramble(data: String): String {
            return data.toByteArray()
                .map { it.toByte().inv() }
                .toByteArray()
                .decodeToString()
        }

        // Returns the stored (iv, encrypted data) pair, or null when either part is missing.
        private fun loadStoredPair(cache: AffirmationCache): Pair<ByteArray, ByteArray>? {
            // The IV key is derived from the data key; saveEncrypted repeats this derivation, so
            // the two must match or stored values go unread.
            val dataKey = scramble("2X8smkacuuBWTqmwdpk2u")
            val ivKey = "tTHh" + scramble(dataKey) + "7Vch"
            // An empty value or the literal text "null", which Gson writes for a null object,
            // counts as absent.
            val storedData = cache.dataPreferences.getString(dataKey, "")?.takeIf { it.isNotEmpty() }
                ?.takeIf { it != "null" }
            if (storedData != null) {
                val storedIv = cache.ivPreferences.getString(ivKey, "")?.takeIf { it.isNotEmpty() }
                    ?.takeIf { it != "null" }
                if (storedIv != null) {
                    Timber.d("about to force decode JSON %s", ByteArrayWrapper::class.simpleName)
                    val dataBytes = cache.gson.fromJson<ByteArrayWrapper>(
                        storedData,
                        object : TypeToken<ByteArrayWrapper>() {}.type,
                    ).bytes
                    Timber.d("about to force decode JSON %s", ByteArrayWrapper::class.simpleName)
                    val ivBytes = cache.gson.fromJson<ByteArrayWrapper>(
                        storedIv,
                        object : TypeToken<ByteArrayWrapper>() {}.type,
                    ).bytes
                    // Order is (iv, data), the same order saveEncrypted builds and
                    // cipherHelper.decrypt receives.
                    return Pair(ivBytes, dataBytes)
                }
            }
            return null
        }
    }

    private val gson by lazy { Gson() }
    private val dataPreferences: SharedPreferences by lazy(PreferencesProvider(context))
    private val ivPreferences: SharedPreferences by lazy(PreferencesProvider(this, context))
    private val cipherHelper by lazy { CipherHelper(this) }
    /**
     * Null until set or loaded; read and written only inside synchronized(this).
     */
    private var cachedAffirmations: List<Affirmation>? = null

    fun setAffirmations(affirmations: List<Affirmation>) {
        lock.write {
            // Still needed because the getter assigns this field under only the read lock, which
            // several readers can hold at once.
            synchronized(this) {
                cachedAffirmations = affirmations
            }
            // Persisting under the write lock keeps readers from loading while both entries are
            // replaced.
            saveEncrypted(AffirmationListWrapper(affirmations))
        }
    }

    private val lock = ReentrantReadWriteLock()

    val affirmations: List<Affirmation>
        get() = lock.read {
            var affirmations: List<Affirmation>?
            synchronized(this) {
                // An empty list is treated like null, so an empty cache falls through to a storage
                // load.
                affirmations = cachedAffirmations.takeIf { it.isNullOrEmpty().not() }
            }
            if (affirmations == null) {
                val storedPair = loadStoredPair(this)
                val decoded = storedPair?.let {
                    val decrypted = cipherHelper.decrypt(storedPair)
                    Timber.d("about to decode JSON %s", AffirmationListWrapper::class.simpleName)
                    // A parse failure is logged and yields null, so the getter returns an empty
                    // list.
                    runCatching {
                        gson.fromJson<AffirmationListWrapper>(
                            decrypted,
                            object : TypeToken<AffirmationListWrapper>() {}.type,
                        )
                    }
                        .onFailure { Timber.e(it, "failed to decode JSON") }
                        .getOrNull()
                }
                affirmations = decoded?.list?.also { list ->
                    synchronized(this) {
                        cachedAffirmations = list
                    }
                }
            }
            affirmations ?: emptyList()
        }

    private fun saveEncrypted(wrapper: Any) {
        val objectData = gson.toJson(wrapper)
        val helper = cipherHelper
        var cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val storedKey = keyStore.getKey("FrAqbMbjJZhkyvnPPRbKw", null) as? SecretKey
        val secretKey = storedKey ?: helper.createKey()
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        } catch (e: KeyPermanentlyInvalidatedException) {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, helper.createKey())
        }
        // The cipher generates an IV at init; it is stored so decryption can reproduce the CBC
        // state.
        val iv = cipher.iv
        val plainBytes = objectData.toByteArray()
        // Falls back to the plain bytes when encryption fails.
        val encryptedBytes = runCatching { cipher.doFinal(plainBytes) }.getOrElse {
            Timber.e(EncryptionException("Encryption is not available", it))
            plainBytes
        }
        val encryptedPair = Pair(iv, encryptedBytes)
        val dataKey = scramble("2X8smkacuuBWTqmwdpk2u")
        val ivKey = "tTHh" + scramble(dataKey) + "7Vch"
        val dataString = gson.toJson(ByteArrayWrapper(encryptedPair.second))
        val ivString = gson.toJson(ByteArrayWrapper(encryptedPair.first))
        // commit writes synchronously, so both entries land before the write lock is released.
        dataPreferences.edit().putString(dataKey, dataString).commit()
        ivPreferences.edit().putString(ivKey, ivString).commit()
    }
}
