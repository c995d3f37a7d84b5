/*
 * Shows the sign-in screen and checks the entered user ID and password. On a successful server
 * reply it copies the client profile and report menu into the shared USerSingleTon, opens
 * Dashboard and closes itself. onCreate wires the views through initView, which attaches the
 * login, forgot-password and theme buttons. clickLogin validates the input and hands off to
 * callValidateCCDUser, whose response callback does all parsing and navigation. The
 * forgot-password dialog calls a second service that reports either an unregistered e-mail or the
 * address a mail was sent to, and the last user ID that logged in is kept in the "clientDesk"
 * preferences and prefilled next time.
 */
package pru.cd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.Utils;
import pru.util.onResponse;

public class LoginActivity extends BaseActivity {

    private EditText etPassword, etUserName;
    private CardView btnLogin;
    private TextView txtForgotPass;

    private Context context;
    private LinearLayout ll_password, ll_userName;
    /**
     * Parallel lists filled in the same order from the report menu, so index j in each list refers
     * to the same report row; all five are recreated on every login response.
     */
    private List<String> arr_REPORTID, arr_REPORTNAME, arr_PARENTID, arr_REDIRECTURL, arr_IMAGEURL;
    private String str_CLIENTNAME, str_BROKERID, str_BrokerCID, str_Days, str_EMAIL, str_RESETPWD, str_RoleId, str_RMNAME, str_RMMOBILE, str_RMEMAIL;
    /**
     * Static so it outlives this activity; holds only the non-empty image URLs from the last login
     * response and is cleared at the start of each one.
     */
    public static ArrayList<String> img_array = new ArrayList<String>() {
    };
    private SharedPreferences mSharedPreferences;
    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
    AutoResizeTextView welcome;

    private AppCompatButton thm1, thm2;
    /**
     * Set to the trimmed password only after a successful login; being public static, it is still
     * reachable after finish() closes this screen.
     */
    public static String generate_pwd = "";
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        initView();
        welcome=findViewById(R.id.welcome);
        Typeface face = Typeface.createFromAsset(getAssets(), "robotoregular.ttf");
        welcome.setTypeface(face);
        // checkVersion runs only once checkVersionCode reports success through this callback.
        checkVersionCode(context, new VolleyCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                checkVersion(context);
            }
        });
    }

    private void initView() {
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtForgotPass = findViewById(R.id.txtForgotPass);
        ll_userName = findViewById(R.id.ll_userName);
        ll_password = findViewById(R.id.ll_password);
        etUserName = findViewById(R.id.etUserName);

        thm1 = findViewById(R.id.thm1);
        thm2 = findViewById(R.id.thm2);
        // The two theme buttons differ only in the index, 0 or 1, they pass to Utils.changeToTheme
        // on BaseContext.
        thm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeToTheme((Activity)BaseContext, 0);
            }
        });
        thm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeToTheme((Activity)BaseContext, 1);
            }
        });
        // Same preferences file that the login callback later writes userId and logIn to.
        mSharedPreferences = getSharedPreferences("clientDesk", Context.MODE_PRIVATE);

        setValidation();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLogin();
            }
        });

        txtForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateFPDialog();
            }
        });

        // Both fields are cleared unless AppHeart.shortcut is set, in which case any existing text
        // is left in place.
        if (!AppHeart.shortcut) {
            etUserName.setText("");
            etPassword.setText("");
        }

        // A userId saved by an earlier login is prefilled; both branches keep the user-name row
        // visible, so only the prefill differs.
        String user = mSharedPreferences.getString("userId", "");
        if (user.equalsIgnoreCase("")) {
            ll_userName.setVisibility(View.VISIBLE);
        } else {
            ll_userName.setVisibility(View.VISIBLE);
            etUserName.setText(user);
        }
    }


    private void setValidation() {
        AppHeart.setEmojiFilter(new EditText[]{etUserName, etPassword});
        // The password must be 1 to 100 characters long, so an empty field fails this rule and
        // shows err_password.
        mAwesomeValidation.addValidation(this, R.id.etPassword, "^.{1,100}$", R.string.err_password);
    }

    private void clickLogin() {
        // The user ID is checked here by hand rather than through mAwesomeValidation; a blank or
        // whitespace-only ID sets an error, focuses the field and returns before the password rule
        // runs.
        if (etUserName.getText().toString().trim().isEmpty()) {
            etUserName.setError(getResources().getString(R.string.err_user_id));
            etUserName.requestFocus();
            return;
        }
        if (mAwesomeValidation.validate())
            callValidateCCDUser();
    }

    /**
     * Shows the progress dialog, then posts the trimmed credentials, empty regId and IOSToken
     * values, OSFlag "A" and the package name to NCD_CCDLoginForAppNew.
     */
    private void callValidateCCDUser() {
        pd.show();
        Map<String, String> param = new HashMap<>();
        param.put("userID", etUserName.getText().toString().trim());
        param.put("password", etPassword.getText().toString().trim());
        param.put("regId", "");
        param.put("IOSToken", "");
        param.put("OSFlag", "A");
        param.put("pkgName", getApplicationContext().getPackageName());

        callWS(context, param, "NCD_CCDLoginForAppNew", new onResponse() {
            @Override
            public void onGetResponse(String jsonResponse) {
                // Fresh lists for each response, so a repeated login does not append to the
                // previous menu; the singleton later receives these same list objects.
                arr_REPORTID = new ArrayList<>();
                arr_REPORTNAME = new ArrayList<>();
                arr_PARENTID = new ArrayList<>();
                arr_REDIRECTURL = new ArrayList<>();
                arr_IMAGEURL = new ArrayList<>();
                img_array.clear();

                try {
                    JSONArray jsonArray = AppHeart.parseIT(jsonResponse);
                    // An empty parsed array is treated as a failed login. Element 0 is an array
                    // whose first object holds the profile fields, element 1 is the report menu,
                    // and any further elements are ignored.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i == 0) {
                                JSONArray temp = jsonArray.getJSONArray(i);
                                // Here i is always 0, so every profile field comes from the first
                                // object; a missing key makes getString throw, which lands in the
                                // catch and shows the invalid-credentials toast.
                                str_CLIENTNAME = temp.getJSONObject(i).getString("CLIENTNAME");
                                str_BROKERID = temp.getJSONObject(i).getString("BROKERID");
                                str_BrokerCID = temp.getJSONObject(i).getString("BrokerCID");
                                str_Days = temp.getJSONObject(i).getString("Days");
                                str_EMAIL = temp.getJSONObject(i).getString("EMAIL");
                                str_RESETPWD = temp.getJSONObject(i).getString("RESETPWD");
                                str_RoleId = temp.getJSONObject(i).getString("RoleId");
                                str_RMNAME = temp.getJSONObject(i).getString("RMNAME");
                                str_RMMOBILE = temp.getJSONObject(i).getString("RMMOBILE");
                                str_RMEMAIL = temp.getJSONObject(i).getString("RMEMAIL");
                                strLastLogin = temp.getJSONObject(i).getString("LastLogin");

                            } else if (i == 1) {
                                JSONArray temp = jsonArray.getJSONArray(i);
                                // The raw menu array is also kept whole on the singleton,
                                // alongside the split-out lists built below.
                                USerSingleTon.getInstance().sideDrawer = temp;
                                for (int j = 0; j < temp.length(); j++) {
                                    JSONObject object = temp.getJSONObject(j);
                                    arr_REPORTID.add(object.getString("REPORTID"));
                                    arr_REPORTNAME.add(object.getString("NEWREPORTNAME"));
                                    arr_PARENTID.add(object.getString("PARENTID"));
                                    arr_REDIRECTURL.add(object.getString("REDIRECTURL"));
                                    // optString yields an empty string when NewImageURL is absent;
                                    // such entries stay in arr_IMAGEURL to keep the lists aligned
                                    // but are skipped for img_array. For example, rows with URLs
                                    // a, missing, c give arr_IMAGEURL [a, "", c] and img_array [a,
                                    // c].
                                    arr_IMAGEURL.add(object.optString("NewImageURL"));
                                    if (!arr_IMAGEURL.get(j).equals("")) {
                                        img_array.add(arr_IMAGEURL.get(j));
                                    }

                                    // Keyed by report name, so two rows sharing a name leave only
                                    // the later REPORTID in the map.
                                    AppHeart.AllChildNav.put(object.getString("NEWREPORTNAME"), object.getString("REPORTID"));
                                }
                            }
                        }

                        // Profile values are pushed only after the whole response has parsed; if
                        // the reply had no element 1, the report lists handed over stay empty.
                        USerSingleTon.getInstance().setStr_UserName(etUserName.getText().toString().trim());
                        USerSingleTon.getInstance().setStr_CLIENTNAME(str_CLIENTNAME);
                        USerSingleTon.getInstance().setStr_BROKERCode(str_BROKERID);
                        USerSingleTon.getInstance().setStr_BrokerCID(str_BrokerCID);
                        USerSingleTon.getInstance().setStr_Days(str_Days);
                        USerSingleTon.getInstance().setStr_EMAIL(str_EMAIL);
                        USerSingleTon.getInstance().setStr_RESETPWD(str_RESETPWD);
                        USerSingleTon.getInstance().setStr_RoleId(str_RoleId);
                        USerSingleTon.getInstance().setStr_RMNAME(str_RMNAME);
                        USerSingleTon.getInstance().setStr_RMMOBILE(str_RMMOBILE);
                        USerSingleTon.getInstance().setStr_RMEMAIL(str_RMEMAIL);
                        USerSingleTon.getInstance().setArr_REPORTID(arr_REPORTID);
                        USerSingleTon.getInstance().setArr_REPORTNAME(arr_REPORTNAME);
                        USerSingleTon.getInstance().setArr_PARENTID(arr_PARENTID);
                        USerSingleTon.getInstance().setArr_REDIRECTURL(arr_REDIRECTURL);
                        USerSingleTon.getInstance().setArr_IMAGEURL(arr_IMAGEURL);

                        // Remembers the user so initView can prefill the ID on the next launch.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("userId", etUserName.getText().toString().trim());
                        editor.putBoolean("logIn", true);
                        editor.apply();


                        generate_pwd = etPassword.getText().toString().trim();
                        startActivity(new Intent(context, Dashboard.class));

                        // Finishing keeps the login screen from staying on the back stack behind
                        // Dashboard.
                        finish();

                    } else {
                        AppHeart.Toast(context, "Invalid Username and Password.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Invalid Username and Password.");
                }
                // On an error callWS dismisses the progress dialog itself.
                pd.dismiss();
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Builds a non-cancelable dialog that closes only through its close button or after a mail is
     * sent. Its local etUserName shadows the activity field and is separate from the login
     * screen's input.
     */
    public void generateFPDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_forgot_password, null);
        dialogBuilder.setView(dialogView);

        final EditText etUserName = dialogView.findViewById(R.id.etUserName);
        AppCompatButton btnReset = dialogView.findViewById(R.id.btnReset);
        AppCompatButton btnSendPass = dialogView.findViewById(R.id.btnSendPass);
        TextView close = dialogView.findViewById(R.id.close);

        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();

        // Requested before show(), which is when the dialog's window content is built.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        btnSendPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only name counts as empty and only shows a toast.
                if (etUserName.getText().toString().trim().length() > 0) {
                    callNCD_GetClientDetailForgetPass(etUserName.getText().toString().trim(), alertDialog);
                } else {
                    AppHeart.Toast(context, "Please enter username.");
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUserName.setText("");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the user ID and package name to NCD_GetClientDetailForgetPass; the dialog is closed
     * only when the reply carries an EMAIL.
     */
    private void callNCD_GetClientDetailForgetPass(String userName, final AlertDialog dialog) {
        Map<String, String> param = new HashMap<>();
        param.put("userID", userName);
        param.put("pkgName", getApplicationContext().getPackageName());

        callWS(context, param, "NCD_GetClientDetailForgetPass", new onResponse() {
            @Override
            public void onGetResponse(String jsonResponse) {
                JSONArray jsonArray = AppHeart.parseIT(jsonResponse);
                if (jsonArray.length() > 0) {
                    try {
                        // First tries the nested form [[{...}]]. A result of "0" means no e-mail
                        // is on file and keeps the dialog open, while a reply with neither key
                        // does nothing.
                        JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                        if (jsonObject.has("result") && jsonObject.optString("result").equalsIgnoreCase("0")) {
                            AppHeart.Toast(context, "Your E-Mail is not registered, Please register your E-Mail.");
                        } else if (jsonObject.has("EMAIL")) {
                            AppHeart.Toast(context, "Mail sent on " + jsonObject.optString("EMAIL"));
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // The response may hold the object directly instead of a nested array
                        try {
                            // Same checks on the flat form [{...}]; if this also throws, both
                            // stack traces are printed and the user sees no message.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.has("result") && jsonObject.optString("result").equalsIgnoreCase("0")) {
                                AppHeart.Toast(context, "Your E-Mail is not registered, Please register your E-Mail.");
                            } else if (jsonObject.has("EMAIL")) {
                                AppHeart.Toast(context, "Mail sent on " + jsonObject.optString("EMAIL"));
                                dialog.dismiss();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            }

            // Errors from this call are not reported to the user here.
            @Override
            public void onGetError(String error) {

            }
        });
    }
}
