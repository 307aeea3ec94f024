package com.teltenor.up.data.datastore

import model.Affirmation

/**
 * Holds the affirmation list for JSON, read under the name "a" or, for older stored data, "list".
 */
internal data class AffirmationListWrapper(
    @w5.b_2("a", alternate = ["list"])
    val list: List<Affirmation>,
)
