package handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltenor.up.manager.CategoriesManager;

import logging.AnalyticsLog;

/**
 * Backend response callbacks; kind selects the behaviour. Kind 26 stores the sections answer.
 */
public final class ResponseHandlers implements Response.Listener<String>, Response.ErrorListener {
    public final int kind;

    public ResponseHandlers(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(String response) {
        // The raw response text is handed on as is; nothing is parsed here.
        CategoriesManager.getInstance().updateSections(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure is only logged; the stored sections are not touched here.
        AnalyticsLog.logError(error);
    }
}
