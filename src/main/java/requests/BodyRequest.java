package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

/**
 * A POST to the app's backend; subclasses give the JSON body. The backend's address is a setting:
 * the system property thinkup.backend.url, else the backend_url string resource.
 */
public abstract class BodyRequest extends StringRequest {
    public BodyRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The address is read once per request, when the request is constructed.
        super(Method.POST, serverUrl(), listener, errorListener);
    }

    public static String serverUrl() {
        // The system property wins when set; the resource string is still looked up, because it is
        // the default argument.
        return System.getProperty("thinkup.backend.url",
                ThinkUpApplicationManager.appContext.getString(R.string.backend_url));
    }
}
