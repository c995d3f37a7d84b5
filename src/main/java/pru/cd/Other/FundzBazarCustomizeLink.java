/*
 * Shows two cards, each opening a link fetched from a web service call for the current broker.
 * onCreate sets the layout and calls init, which finds the cards and starts the request with the
 * broker ID from USerSingleTon. The reply arrives in onGetResponse, which stores both links in
 * fields and only then attaches the click listeners. The cards therefore do nothing until a
 * response with at least one entry has been parsed.
 */
package pru.cd.Other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class FundzBazarCustomizeLink extends BaseActivity
{
    /**
     * This holds the activity itself so the anonymous callbacks can pass it to callWS and
     * AppHeart.Toast.
     */
    private Context context;
    private CardView ll_web_card, ll_app_card;

    private String fbWebLink = null;
    private String fbAppLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_link_layout);
        // context must be set before init runs, because getFBLink passes it straight to callWS.
        context = this;

        init();
    }
    private void init()
    {
        AppHeart.toolbarPatch(this);

        ll_web_card = findViewById(R.id.ll_web_card);
        ll_app_card = findViewById(R.id.ll_app_card);

        getFBLink(USerSingleTon.getInstance().getStr_BrokerCID());
    }
    private void getFBLink(String strBrokerID)
    {
        Map<String, String> param = new HashMap<>();
        // The request carries a single parameter, brokerid. It goes to callWS together with the
        // string "PD_GetFBRegLinkForApp", and the result comes back through the onResponse
        // callback.
        param.put("brokerid", strBrokerID);

        callWS(context, param, "PD_GetFBRegLinkForApp", new onResponse() {
            @Override
            public void onGetResponse(String response)
            {
                try
                {
                    // The reply must be a JSON object whose "Response" key holds an array, and any
                    // other shape throws JSONException into the catch below.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");

                    if(jsonArray.length() > 0)
                    {
                        // Every element overwrites both fields, so only the last element's links
                        // survive: with two objects, the second one's FBRegLink and FBAppLink are
                        // used. optString returns an empty string for a missing key, never null.
                        for(int i=0; i < jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            fbWebLink = jsonObject.optString("FBRegLink");
                            fbAppLink = jsonObject.optString("FBAppLink");
                        }

                        // Listeners are attached only when the array has at least one element, so
                        // an empty array leaves both cards without any click action.
                        ll_web_card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // The field is read when the card is tapped, not when the listener
                                // is attached, so the tap uses whatever value the response stored.
                                Uri uri = Uri.parse(fbWebLink);
                                // ACTION_VIEW opens the link in whatever app handles that Uri; an
                                // empty link or one that no app handles shows a message instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (ActivityNotFoundException e) {
                                    AppHeart.Toast(context, "Something went wrong.");
                                }
                            }
                        });
                        ll_app_card.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // The app card follows the same steps as the web card but parses
                                // fbAppLink, showing the same message when no app can open it.
                                Uri uri = Uri.parse(fbAppLink);
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (ActivityNotFoundException e) {
                                    AppHeart.Toast(context, "Something went wrong.");
                                }
                            }
                        });
                    }
                }
                catch (JSONException e) {
                    // A malformed response is logged and a message shown; the cards keep no click
                    // listeners.
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
            }
            @Override
            public void onGetError(String strError)
            {

            }
        });

    }
}
