/*
 * Collects a name and phone number and posts them as JSON to login.php under the stored base URL.
 * A 200 code writes the returned user into the session and moves to MainActivity. Any other code
 * shows the server's msg and leaves the user on the form. A progress dialog covers the request and
 * is dismissed on both the reply and the error path.
 */
package com.selvadex.forum.main.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvadex.forum.main.App;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.CommonUtils;
import com.selvadex.forum.main.utils.PreferenceUtils;
import com.selvadex.forum.main.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a name and phone number through login.php and stores the session.
 */
public class LoginActivity extends BaseAppCompactActivity {
    private String TAG = "LoginActivity";
    private PreferenceUtils mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPrefManager = new PreferenceUtils(this);
        EditText etName = findViewById(R.id.et_name);
        EditText etPhoneNo = findViewById(R.id.et_phone_no);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Both fields must be non-empty before any request is made.
            if (StringUtils.isEmpty(etName.getText()) || StringUtils.isEmpty(etPhoneNo.getText())) {
                Toast.makeText(mActivity, "Please enter your name and phone number", Toast.LENGTH_SHORT).show();
            } else {
                login(etName.getText().toString(), etPhoneNo.getText().toString());
            }
        });
    }

    private void login(String name, String phoneNo) {
        // Shown before the request is queued and closed in both callbacks below.
        CommonUtils.showProgressDialog(mActivity);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("phone_no", phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest requestLogin = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl() + "login.php", jsonObject, response -> {
            Log.d(TAG, response.toString());
            CommonUtils.dismissProgressDialog();
            try {
                // Only code 200 counts as success. The session fields are taken from the reply,
                // not from what was typed.
                if (response.getInt("code") == 200) {
                    mPrefManager.CreateSession(response.getString("user_id"), response.getString("phone_no"),
                            response.getString("name"), response.getString("is_expert"));
                    // finish removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                } else {
                    App.showToast(response.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                // A reply that lacks code or one of the user fields ends here with the dialog
                // already gone, leaving the form as it was.
                e.printStackTrace();
            }
        }, error -> {
            Log.d(TAG, error.toString());
            CommonUtils.dismissProgressDialog();
        });
        queue.add(requestLogin);
        // A 15000 ms timeout with zero retries, so at most one attempt is made.
        requestLogin.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
