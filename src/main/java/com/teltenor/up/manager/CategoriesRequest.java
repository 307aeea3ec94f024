/*
 * Builds the POST body for the categories backend. With a category it asks for that category's top
 * affirmations; without one it asks for the category list.
 */
package com.teltenor.up.manager;

import app.billing.SliderLabelFormatter;
import requests.BodyRequest;

import java.util.HashMap;

import org.json.JSONObject;

public final class CategoriesRequest extends BodyRequest {
    public final String category;

    public CategoriesRequest(
            ResultCallback resultListener,
            SliderLabelFormatter errorListener,
            String category) {
        super(resultListener, errorListener);
        this.category = category;
    }

    @Override
    public final byte[] getBody() {
        String body;
        // JSONObject.quote escapes the name, so quotes or backslashes in it keep the body valid
        // JSON.
        if (category != null) {
            body = "{\"query_type\":\"get_top_affirmations\",\"category\": "
                    + JSONObject.quote(category)
                    + "}";
        } else {
            body = "{\"query_type\":\"get_categories_v2\"}";
        }
        // String.getBytes uses the platform charset, which is UTF-8 on Android.
        return body.getBytes();
    }

    @Override
    public final HashMap getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
