package pru.util;

/**
 * Answer of BaseActivity.callWS, delivered on the main thread: the body on success, the Volley
 * error text on failure.
 */
public interface onResponse {
    void onGetResponse(String response);

    void onGetError(String error);
}
