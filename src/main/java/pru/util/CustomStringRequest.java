/*
 * Volley string request whose form parameters come from the map given to the constructor. The map
 * is kept by reference and returned as is, so entries changed before the body is built are the
 * ones sent.
 */
package pru.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class CustomStringRequest extends StringRequest {
    Map<String, String> params;

    public CustomStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {

        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

}
