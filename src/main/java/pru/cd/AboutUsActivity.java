/*
 * Shows the app version from the build configuration, plus a title and web link that the
 * NCD_getAPPInfo service returns for the current broker. The toolbar title is passed through
 * AppHeart.service_selection_text before setToolBar reads it. The service call goes through the
 * shared callWS, which handles the progress dialog and the error toast.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.onResponse;

public class AboutUsActivity extends BaseActivity {

    private Context context;

    private TextView txtVersion, txt_title, txt_webLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.lay_about_us);

        init();
    }

    private void init() {
        // Must be set before setToolBar, which copies this shared text into the toolbar title.
        AppHeart.service_selection_text = "App Info";
        setToolBar();

        txtVersion = findViewById(R.id.txtVersion);
        txt_title = findViewById(R.id.txt_title);
        txt_webLink = findViewById(R.id.txt_webLink);
        txtVersion.setText("Version : " + BuildConfig.VERSION_NAME);

        getAppInfo();
    }

    private void getAppInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("mBrokerCid", USerSingleTon.getInstance().getStr_BrokerCID());

        callWS(context, params, "NCD_getAPPInfo", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first element of the "Response" array is read. A missing array
                    // makes optJSONArray return null, so length() throws and the catch block
                    // swallows the exception.
                    JSONArray jsonArray = jsonObject.optJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        // An empty MobTitle leaves both views as they were, while an empty array
                        // clears them.
                        if (!jsonArray.optJSONObject(0).optString("MobTitle").isEmpty()) {
                            txt_title.setText(jsonArray.optJSONObject(0).optString("MobTitle"));
                            txt_webLink.setText(jsonArray.optJSONObject(0).optString("MobWebLink"));
                        }
                    } else {
                        txt_title.setText("");
                        txt_webLink.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }
}
