package common;

import android.content.Context;

import com.android.volley.Response;
import com.teltenor.up.manager.ConnectivityChecker;

import timber.log.Timber;

/**
 * Shared callback object; kind selects the behaviour. Kind 26 hands out the one
 * ConnectivityChecker; kind 27 receives the backend's answer to a report_added request.
 */
public final class Callbacks implements Response.Listener<String> {
    public final int kind;

    public Callbacks(int kind) {
        this.kind = kind;
    }

    /** Kind 26: the process-wide ConnectivityChecker, created on first use. */
    public synchronized ConnectivityChecker obtain(Context context) {
        if (ConnectivityChecker.instance == null) {
            ConnectivityChecker.instance = new ConnectivityChecker(context.getApplicationContext());
        }
        return ConnectivityChecker.instance;
    }

    public ConnectivityChecker forContext(Context context) {
        return obtain(context);
    }

    /** Kind 27: the report was counted; nothing else follows from it. */
    @Override
    public void onResponse(String response) {
        Timber.d("report_added answered %s", response);
    }
}
