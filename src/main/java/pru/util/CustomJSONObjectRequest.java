/*
 * Volley request that sends a JSONObject body and parses a JSONObject reply, printing the URL and
 * the body through AppHeart.print when it is built. Every request carries a JSON Content-Type
 * header and uses the single-attempt retry policy below, so a timeout or error goes straight to
 * the error listener.
 */
package pru.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomJSONObjectRequest extends JsonObjectRequest {

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        AppHeart.print("URL : " + url);
        AppHeart.print("Params : " + jsonRequest);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call and holds only the Content-Type entry, with the charset
        // fixed to UTF-8.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // A zero retry count with a 60 second timeout means each request is attempted once:
        // retry() logs the error and throws it, which ends the request.
        return new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                AppHeart.print("Volley Error : " + error.toString());
                throw error;
            }
        };
    }
}
