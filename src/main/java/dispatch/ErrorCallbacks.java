package dispatch;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import logging.AnalyticsLog;

/**
 * Backend error callbacks; kind selects the behaviour. Kind 26 logs a failed sections request.
 */
public final class ErrorCallbacks implements Response.ErrorListener {
    public final int kind;

    public ErrorCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logged through AnalyticsLog, whose Timber trees pass the error on to crash reporting.
        AnalyticsLog.logError(error);
    }
}
