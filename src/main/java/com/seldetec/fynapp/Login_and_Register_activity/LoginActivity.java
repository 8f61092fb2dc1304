/*
 * Entry screen with three actions: log in, register and forgotten password. Logging in first
 * checks the mobile number against a ten-digit pattern and the password's length. It then fetches
 * the user by number and compares the typed password with the one in the reply. On a match it
 * stores uId, name, mobileNo and emailId in Grannybasket_Pref, starts HomeActivity and finishes.
 * On a mismatch it marks the password field and shows a toast. The static errorMessage turns any
 * Volley error into toast text, and the other screens call it too.
 */
package com.seldetec.fynapp.Login_and_Register_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The launcher: logs in with mobile number and password, keeps the user in Grannybasket_Pref as
 * RegisterActivity does, and opens HomeActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText MobileNo, Password;
    Button login;
    TextView registerNext, forgotPassword;
    RequestQueue mRequestQueue;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");

        // This preferences file name is shared with RegisterActivity and ForgotPasswordActivity.
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);
        mRequestQueue = MySingleton.getInstance(this).getRequestQueue();

        MobileNo = findViewById(R.id.mobile);
        Password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        registerNext = findViewById(R.id.registernext);
        forgotPassword = findViewById(R.id.forgotpassword);

        login.setOnClickListener(this);
        registerNext.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, dispatched by view id.
        switch (v.getId()) {
            case R.id.login:
                // && stops at the first failure, so a bad number is flagged and focused and the
                // password is not checked.
                if (validateMobile() && validatePassword()) {
                    loginApi();
                }
                break;
            case R.id.registernext:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forgotpassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    private void loginApi() {
        // Read and trimmed before the request goes out, so the callback compares against what was
        // typed at click time.
        final String password = Password.getText().toString().trim();
        String url = String.format(getResources().getString(R.string.url_string)) + "/users/getByMobileNo/"
                + MobileNo.getText().toString().trim();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                // The comparison is exact and case-sensitive, so secret1 and Secret1 differ. A
                // reply without a password field throws JSONException, and only the stack trace is
                // printed.
                if (!password.equals(response.getString("password"))) {
                    Password.setError(getString(R.string.wrong_password));
                    Toast.makeText(getApplicationContext(), getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("uId", response.getString("uId"));
                editor.putString("name", response.getString("name"));
                editor.putString("mobileNo", response.getString("mobileNo"));
                editor.putString("emailId", response.getString("emailId"));
                // Only these four keys are written; the password from the reply is never stored.
                editor.commit();

                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing keeps the login screen from sitting under HomeActivity on the back
                // stack.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getApplicationContext(), errorMessage(error), Toast.LENGTH_SHORT).show());
        mRequestQueue.add(request);
    }

    /** The app's usual mapping of a Volley error to the text shown: its kind, or the server's message. */
    public static String errorMessage(VolleyError error) {
        // Network, auth-failure and no-connection errors all share one text. Parse and timeout
        // errors each get their own.
        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
            return "Cannot connect to Internet...Please check your connection!";
        } else if (error instanceof ParseError) {
            return "Parsing error! Please try again after some time!!";
        } else if (error instanceof TimeoutError) {
            return "No Internet Connection! Please check your internet connection.";
        }
        try {
            // Any other error reads the reply body as UTF-8 JSON and returns its message field.
            // For example, a body with message "No user is registered ..." gives that text.
            // optString returns an empty string when the field is absent.
            return new JSONObject(new String(error.networkResponse.data, "utf-8")).optString("message");
        } catch (Exception e) {
            // Reached when the body cannot be read or parsed as JSON; the exception's own text
            // becomes the message.
            return "Exception:" + e;
        }
    }

    private boolean validateMobile() {
        String mobile = MobileNo.getText().toString().trim();
        // Accepts ten digits starting with 7, 8 or 9, optionally preceded by 0 or 91. For example,
        // 9876543210 and 919876543210 pass, while 6876543210 and 987654321 fail.
        if (mobile.isEmpty() || !Pattern.matches("(0|91)?[7-9][0-9]{9}", mobile)) {
            MobileNo.setError(getString(R.string.err_msg_mobleno));
            requestFocus(MobileNo);
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        String pwd = Password.getText().toString().trim();
        // The trimmed length must be at least 6; for example, "  abc12 " trims to five characters
        // and fails.
        if (pwd.isEmpty() || pwd.length() < 6) {
            Password.setError(getString(R.string.passlength));
            requestFocus(Password);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
