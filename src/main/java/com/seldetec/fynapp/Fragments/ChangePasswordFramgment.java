/*
 * Screen for changing the user's password. Three fields (old, new, confirm) are checked as the
 * user types and again, in that order, when Submit is pressed. Only when all three pass does it
 * send a PUT with the old and new password as JSON to the base URL plus /users/changePassword/
 * plus the mobile number kept in shared preferences. A successful reply, or Cancel, replaces the
 * screen with UserAccountFragment after clearing the back stack. A failed request shows a toast
 * whose text depends on the Volley error type or on the server's "message" field.
 */
package com.seldetec.fynapp.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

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

public class ChangePasswordFramgment extends Fragment implements View.OnClickListener {
    AppCompatEditText oldPassword, newPassword, confirmPass;
    RequestQueue mRequestQueue;
    TextInputLayout inputLayoutnewpassword, inputLayoutconfrompassword, inputLayoutoldpass;
    AppCompatButton Submit, Cancel;
    /**
     * Shared preferences file that holds the logged-in user's mobile number, which
     * changePasswordApi reads when it builds the URL.
     */
    SharedPreferences pref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password_framgment, container, false);
        setActionBarTitle();
        pref = getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        mRequestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();

        oldPassword = view.findViewById(R.id.textInputEditTextcustoldpass);
        newPassword = view.findViewById(R.id.textInputEditTextcustnewpass);
        confirmPass = view.findViewById(R.id.textInputEditTextcustconfirmnewpass);
        inputLayoutoldpass = view.findViewById(R.id.textInputLayoutcustoldpass);
        inputLayoutnewpassword = view.findViewById(R.id.textInputLayoutcustnewpass);
        inputLayoutconfrompassword = view.findViewById(R.id.textInputLayoutcustconfirmnewpass);
        Submit = view.findViewById(R.id.custsubmitforchangepass);
        Cancel = view.findViewById(R.id.cuscanceltforchangepass);
        // Each watcher keeps its own field, so afterTextChanged can pick the matching validator by
        // view id.
        oldPassword.addTextChangedListener(new MyTextWatcher(oldPassword));
        newPassword.addTextChangedListener(new MyTextWatcher(newPassword));
        confirmPass.addTextChangedListener(new MyTextWatcher(confirmPass));
        initListeners();


        return view;


    }
    /**
     * The cast needs the host activity to be an AppCompatActivity with a support action bar, or
     * this throws.
     */
    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Change Password");
    }

    private void initListeners() {
        Submit.setOnClickListener(this);
        Cancel.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custsubmitforchangepass:
                validateField();
                break;
            case R.id.cuscanceltforchangepass:
                // The pop is queued before the commit, so the whole back stack is cleared first
                // and this replace becomes its only entry.
                Fragment selectedFragment = new UserAccountFragment();
                FragmentManager fm =getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.screenarea1, selectedFragment);
                ft.addToBackStack(null);
                fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
                break;
        }

    }
    /**
     * Stops at the first failing check, so only one field shows an error and takes focus at a
     * time. The request is sent only after all three pass.
     */
    private void validateField() {

        if (!validateOldPassword()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        if (!validateConfirmPassword()) {
            return;
        }


        changePasswordApi();


    }



    private void changePasswordApi() {

        // If the key is missing, getString returns null and the concatenation below appends the
        // text "null" to the URL.
        String mobileNo = pref.getString("mobileNo", null);
        // The passwords go in the body, not in the address, which servers and proxies log
        String oldPass=oldPassword.getText().toString();
        String newPass=newPassword.getText().toString();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("oldPassword", oldPass);
            jsonParams.put("newPassword", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no arguments, String.format returns the resource text unchanged as long as it holds
        // no format specifiers. The URL is that base plus "/users/changePassword/" plus the mobile
        // number.
        String url = String.format(getResources().getString(R.string.url_string))+"/users/changePassword/"+mobileNo;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url,jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The body of a successful reply is not read: any response Volley can parse as a
                // JSON object counts as success.
                Toast.makeText(getContext(), "password changed successfully", Toast.LENGTH_SHORT).show();
                Fragment selectedFragment = new UserAccountFragment();
                FragmentManager fm =getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.screenarea1, selectedFragment);
                ft.addToBackStack(null);
                fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so no-connection
                // failures match the first branch. Server errors such as an HTTP 4xx or 5xx match
                // none of these branches and fall through to the body parsing below.
                String errorText = null;
                if (error instanceof NetworkError) {
                    errorText = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorText = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorText = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorText = "No Internet Connection! Please check your internet connection.";
                }
                // Decodes the error body as UTF-8 JSON and shows its "message" field. optString
                // gives an empty string if the field is absent. If there is no networkResponse,
                // the outer NullPointerException catch sets the text instead.
                if (errorText == null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            errorText = jsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorText = "JSONException:" + e;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            errorText = "NullPointerException:" + e;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        errorText = "UnsupportedEncodingException:" + e;
                    } catch (NullPointerException e) {
                        errorText = "NullPointerException:" + e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorText = "Exception:" + e;
                    }

                }
                Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(jsonObjectRequest);
    }

    private boolean validateOldPassword() {
        // The validators check trimmed text, while changePasswordApi sends the fields exactly as
        // typed.
        String pass = oldPassword.getText().toString().trim();

        // An empty string fails both tests, so both lead to the same passlength error.
        if (pass.isEmpty() || !isValidPassword(pass)) {
            inputLayoutoldpass.setError(getString(R.string.passlength));
            requestFocus(oldPassword);
            return false;
        } else {
            inputLayoutoldpass.setErrorEnabled(false);
        }

        return true;
    }


    private boolean validatePassword() {
        String pass = newPassword.getText().toString().trim();

        if (pass.isEmpty() || !isValidPassword(pass)) {
            inputLayoutnewpassword.setError(getString(R.string.passlength));
            requestFocus(newPassword);
            return false;
        } else {
            inputLayoutnewpassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Accepts 6 to 15 characters, each a letter, digit, @, * or #. For example, "abc12#" passes,
     * "abc12" fails at 5 characters, and "abc 123" fails on the space.
     */
    private static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;
        final String PASSWORD_PATTERN = "^([a-zA-Z0-9@*#]{6,15})$";

        // The pattern is compiled again on every call, which runs on each keystroke through
        // MyTextWatcher.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }

    private boolean validateConfirmPassword() {
        String confirm = confirmPass.getText().toString().trim();
        String pass = newPassword.getText().toString().trim();

        // The comparison is case-sensitive and uses trimmed text, so "Abc123" does not match
        // "abc123", but "abc123 " does match "abc123".
        if (confirm.isEmpty() || !pass.equals(confirm)) {
            inputLayoutconfrompassword.setError(getString(R.string.err_msg_confirmpass));
            requestFocus(confirmPass);
            return false;
        } else {
            inputLayoutconfrompassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Editing the new-password field does not re-run the confirm check, so a mismatch
            // error stays until the confirm field changes or Submit is pressed.
            switch (view.getId()) {


                case R.id.textInputEditTextcustoldpass:
                    validateOldPassword();
                    break;
                case R.id.textInputEditTextcustnewpass:
                    validatePassword();
                    break;
                case R.id.textInputEditTextcustconfirmnewpass:
                    validateConfirmPassword();
                    break;

            }
        }


    }
}
