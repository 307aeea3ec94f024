/*
 * Gson wrapper for the cached list, written under "a" and read from either "a" or "list".
 */
package com.teltenor.up.data.datastore

import app.affirmation3.Affirmation
import com.google.gson.annotations.SerializedName

internal data class AffirmationListWrapper(
    @SerializedName("a", alternate = ["list"])
    val list: List<Affirmation>,
)
