package com.teltenor.up.data.datastore

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens one of the two private preference files of the affirmation cache: the encrypted list, or
 * (when built with the cache) its initialisation vectors.
 */
class PreferencesProvider private constructor(private val context: Context, private val name: String) :
    () -> SharedPreferences {
    constructor(context: Context) : this(context, "affirmation_cache")
    /**
     * The cache argument only selects this constructor; it is not stored.
     */
    constructor(cache: AffirmationCache, context: Context) : this(context, "affirmation_cache_iv")

    /**
     * Looked up on each call; Android hands back the same object for a given name within the
     * process.
     */
    override fun invoke(): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
