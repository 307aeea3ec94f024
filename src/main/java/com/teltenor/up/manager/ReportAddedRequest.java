/*
 * Builds the POST body that reports one affirmation text as added to a category, with a fixed
 * change of 1, and sends JSON headers.
 */
package com.teltenor.up.manager;

import common.Callbacks;
import handlers.ResponseHandlers;
import requests.BodyRequest;

import java.util.HashMap;

import org.json.JSONObject;

public final class ReportAddedRequest extends BodyRequest {
    public final String category;
    public final String text;

    public ReportAddedRequest(
            Callbacks resultListener,
            ResponseHandlers errorListener,
            String category,
            String text) {
        super(resultListener, errorListener);
        this.category = category;
        this.text = text;
    }

    @Override
    public final byte[] getBody() {
        // String.valueOf turns a null category or text into the string "null", so the field
        // carries that text rather than JSON null; quote then escapes the value.
        return ("{" +
                "\"query_type\":\"report_added\"," +
                "\"category\": " + JSONObject.quote(String.valueOf(category)) + "," +
                "\"text\": " + JSONObject.quote(String.valueOf(text)) + "," +
                "\"change\": 1" +
                "}").getBytes();
    }

    @Override
    public final HashMap getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
