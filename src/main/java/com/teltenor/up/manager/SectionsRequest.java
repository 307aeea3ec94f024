package com.teltenor.up.manager;

import dispatch.ErrorCallbacks;
import handlers.ResponseHandlers;
import requests.BodyRequest;

import java.util.HashMap;

/**
 * POST body for the sections endpoint; the answer maps each category to its section.
 */
public final class SectionsRequest extends BodyRequest {
    public SectionsRequest(ResponseHandlers resultListener, ErrorCallbacks errorListener) {
        super(resultListener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        return "{\"query_type\":\"get_sections\"}".getBytes();
    }

    @Override
    public final HashMap getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
