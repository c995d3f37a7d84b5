/*
 * Lets a signed-in user change the password. The Change button runs a chain of local checks and,
 * only when all pass, sends NCD_ChangePassword through callWS; Reset clears the three fields. The
 * current password is checked locally against LoginActivity.generate_pwd. That static is replaced
 * with the new password after the service reports success, so a later change in the same session
 * is checked against it.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.onResponse;

public class ChangePassword extends BaseActivity {
    private Context context;
    TextInputEditText old_pwd, new_pwd, conf_pwd;
    AppCompatButton btnChange, btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        context = this;
        init();

    }

    private void init() {
        AppHeart.toolbarPatch(ChangePassword.this);
        old_pwd = findViewById(R.id.old_pwd);
        new_pwd = findViewById(R.id.new_pwd);
        conf_pwd = findViewById(R.id.conf_pwd);
        btnChange = findViewById(R.id.btnChange);
        btnReset = findViewById(R.id.btnReset);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with one toast: all three
                // fields non-empty after trimming, current password matching, new and confirm
                // equal, then AppHeart.isValidPassword.
                if (old_pwd.getText().toString().trim().length() > 0) {
                    if (new_pwd.getText().toString().trim().length() > 0) {
                        if (conf_pwd.getText().toString().trim().length() > 0) {
                            // equalsIgnoreCase makes the local match of the current password
                            // ignore letter case, while new and confirm below must match exactly.
                            if (LoginActivity.generate_pwd.equalsIgnoreCase(old_pwd.getText().toString().trim())) {
                                if (new_pwd.getText().toString().trim().equals(conf_pwd.getText().toString().trim())) {
                                    if (AppHeart.isValidPassword(new_pwd.getText().toString().trim())) {
                                        callNCD_ChangePassword();
                                    } else
                                        AppHeart.Toast(context, "Password must have at least 6 characters including alphabets,numbers and special characters");
                                } else
                                    AppHeart.Toast(context, "Password and Confirm password do not match");
                            } else
                                AppHeart.Toast(context, "Current Password is invalid");
                        } else
                            AppHeart.Toast(context, "Please enter confirm password");
                    } else
                        AppHeart.Toast(context, "Please enter new password");
                } else
                    AppHeart.Toast(context, "Please enter current password");
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                old_pwd.setText("");
                new_pwd.setText("");
                conf_pwd.setText("");
            }
        });
    }

    private void callNCD_ChangePassword() {
        // callWS shows the same dialog only when it is not already showing, so this earlier show
        // does not open a second one.
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("loginid", USerSingleTon.getInstance().getStr_UserName());
        // Values are trimmed the same way as in the checks, so the passwords sent are the ones
        // that were validated.
        params.put("op", old_pwd.getText().toString().trim());
        params.put("np", new_pwd.getText().toString().trim());
        // Role id "0" selects the DirectClient role and its desk code; any other role id selects
        // the indirect pair.
        params.put("desk", USerSingleTon.getInstance().getStr_RoleId().equals("0") ? "DCDPDCDA" : "CCDPDCDA");
        params.put("role_type", USerSingleTon.getInstance().getStr_RoleId().equals("0") ? "DirectClient" : "IndirectClient");

        callWS(context, params, "NCD_ChangePassword", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Response");
                    // Every element is read. Result "1" is handled as success, "2" toasts a wrong
                    // old password and "8" a reused one; any other code shows nothing.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str_Results = jsonArray.getJSONObject(i).optString("Result");
                        if (str_Results.equalsIgnoreCase("1")) {
                            AppHeart.Toast(context, "Password changed successfully.");
                            // Updating generate_pwd keeps the local current-password check in step
                            // with the server. The new password is read before the fields are
                            // cleared, and finish then closes the screen.
                            LoginActivity.generate_pwd = new_pwd.getText().toString().trim();
                            new_pwd.setText("");
                            old_pwd.setText("");
                            conf_pwd.setText("");
                            finish();
                        } else if (str_Results.equalsIgnoreCase("2")) {
                            AppHeart.Toast(context, "Please enter correct Old Password");
                        } else if (str_Results.equalsIgnoreCase("8")) {
                            AppHeart.Toast(context, "Password is already used,Please use different password");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_ChangePassword", error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
