/*
 * Lets a user set a new password by checking two entry fields and then sending a PUT to the
 * server's change-password endpoint, along with the mobile number and old password stored in
 * shared preferences. onCreate wires the views, the click listener and a text watcher per field,
 * so each field is rechecked on every edit. A submit click runs validateField, which calls
 * changePasswordApi only when both checks pass. The Volley success listener opens the login
 * screen, and the error listener turns the failure type or the server's JSON "message" into a
 * toast.
 */
package com.seldetec.fynapp.Login_and_Register_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    TextInputLayout inputLayoutNewPassword, inputLayoutConfirmPassword;
    AppCompatEditText newPassword,conformNewPassword;
    private AppCompatButton submitChangedPassBtn;
    SharedPreferences pref;
    /**
     * Shared app-wide queue from MySingleton, so requests outlive no per-activity queue.
     */
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_forgot_password);

        setActionBarTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run before initListeners and the watcher registration below, since both
        // dereference the view fields it fills.
        mRequestQueue = MySingleton.getInstance(SubmitForgotPasswordActivity.this).getRequestQueue();
        initViews();
        initListeners();
        // Holds "mobileNo" and "password", which changePasswordApi reads; getString returns null
        // when either key was never saved.
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);
        ///////////////////////////Custom Error messages//////////////////////////////////////////////////
        newPassword.addTextChangedListener(new MyTextWatcher(newPassword));
        conformNewPassword.addTextChangedListener(new MyTextWatcher(conformNewPassword));
    }

    public void setActionBarTitle(String title){
        getSupportActionBar().setTitle(title);
    }
    private void initListeners(){
        submitChangedPassBtn.setOnClickListener(this);
    }

    private void initViews(){
        newPassword=findViewById(R.id.textInputEditTextNewPassword);
        conformNewPassword= findViewById(R.id.textInputEditTextConfirmNewPassword);
        inputLayoutNewPassword=findViewById(R.id.textInputLayoutNewPassword);
        inputLayoutConfirmPassword=findViewById(R.id.textInputLayoutConformNewPassword);
        submitChangedPassBtn= findViewById(R.id.submitChangedPassword);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button registers this listener, so other ids fall through and do
        // nothing.
        switch (view.getId()){
            case R.id.submitChangedPassword:
                validateField();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error and
     * takes focus per click.
     */
    private void validateField() {
        if (!validatePassword()) {
            return;
        }

        if (!validateConfirmPassword()){
            return;
        }
        changePasswordApi();
    }

    /**
     * Sends the untrimmed text of the new-password field, although the validators check its
     * trimmed form.
     */
    private void changePasswordApi()
    {
        String mobileNo=pref.getString("mobileNo",null);
        String oldPass=pref.getString("password",null);
        String newPass=newPassword.getText().toString();

        String url_string = String.format(getResources().getString(R.string.url_string));
        // The mobile number is percent-encoded so characters like '+' or spaces stay inside one
        // path segment.
        String url = url_string+"/users/changePassword/"+Uri.encode(mobileNo);
        // The passwords go in the body, not in the address, which servers and proxies log
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("oldPassword", oldPass);
            jsonParams.put("newPassword", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url,jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Handle the response
                        Toast.makeText(getApplicationContext(),"Password Changed successfully",Toast.LENGTH_SHORT).show();
                        // finish() removes this screen so Back from the login screen does not
                        // return to the password form.
                        startActivity(new Intent(SubmitForgotPasswordActivity.this,LoginActivity.class));
                        finish();
                    }

                               },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String errorMsg = null;

                        // NetworkError and AuthFailureError share the connection message; parse,
                        // no-connection and timeout errors get their own text; any other type
                        // leaves errorMsg null and falls through to reading the server body.
                        if (!(error instanceof NetworkError) && !(error instanceof AuthFailureError)) {
                            if (error instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof TimeoutError) {
                                errorMsg = "No Internet Connection! Please check your internet connection.";
                            }
                        } else {
                            errorMsg = "Cannot connect to Internet...Please check your connection!";
                        }
                        if (errorMsg == null) {
                            try {
                                // networkResponse can be null when no HTTP reply arrived; reading
                                // .data here then throws a NullPointerException that the outer
                                // catch at the end turns into the toast text.
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    // optString yields its empty default rather than throwing when
                                    // the body has no "message" key.
                                    errorMsg = jsonObject.optString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errorMsg = "JSONException" + ":" + e;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    errorMsg = "NullPointerException" + ":" + e;

                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                errorMsg = "UnsupportedEncodingException" + ":" + e;
                            } catch (NullPointerException e) {
                                errorMsg = "NullPointerException" + ":" + e;
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMsg = "Exception" + ":" + e;
                            }

                        }
                        // Every branch above assigns errorMsg, so a toast is shown for each
                        // failure.
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
        mRequestQueue.add(jsonObjectRequest);
    }

    private boolean validatePassword() {
        String pass=newPassword.getText().toString().trim();
        // isValidPassword already rejects an empty string, so the isEmpty test only
        // short-circuits; on failure the layout shows the length hint and the field takes focus.
        if (pass.isEmpty() || !isValidPassword(pass)) {
            inputLayoutNewPassword.setError(getString(R.string.passlength));
            requestFocus(newPassword);
            return false;
        } else {
            // Turning error display off also clears the message left by an earlier failed check.
            inputLayoutNewPassword.setErrorEnabled(false);
        }
        return true;
    }

    private static boolean isValidPassword(String password){
        // Accepts only 6 to 15 characters drawn from letters, digits, @, * and #. For example
        // "abc@123" (7 chars) passes, while "abc12" (5 chars) and "abc 123" (contains a space)
        // fail.
        String PASSWORD_PATTERN = "^([a-zA-Z0-9@*#]{6,15})$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private boolean validateConfirmPassword(){
        String confirm_password=conformNewPassword.getText().toString().trim();
        String password=newPassword.getText().toString().trim();

        // Compares the trimmed texts, so "pass12" and "pass12 " count as matching.
        if (confirm_password.isEmpty() || !password.equals(confirm_password)) {
            inputLayoutConfirmPassword.setError(getString(R.string.err_msg_confirmpass));
            requestFocus(conformNewPassword);
            return false;
        } else {
            inputLayoutConfirmPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen; super still runs for every item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A single watcher class serves both fields; the view passed in decides which validator runs.
     */
    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs after every edit, so errors appear and clear while typing. Editing the new password
         * does not recheck the confirm field until the confirm field itself changes.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.textInputEditTextNewPassword:
                    validatePassword();
                    break;
                case R.id.textInputEditTextConfirmNewPassword:
                    validateConfirmPassword();
                    break;
            }
        }

    }

}
