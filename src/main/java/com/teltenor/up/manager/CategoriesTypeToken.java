/*
 * Gson type token that loadFromPreferences uses to decode stored JSON into a CategoriesManager.
 */
package com.teltenor.up.manager;

import com.google.gson.reflect.TypeToken;

class CategoriesTypeToken extends TypeToken<CategoriesManager> {
}
