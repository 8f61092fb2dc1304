/*
 * Collects sign-up details on an Android screen, checks them, then registers the user with a
 * remote service through Volley. A tap on the register button runs the field validators in a fixed
 * order and stops at the first failure, which marks that field and moves focus to it. Text
 * watchers run the same validators while the user types. Only when every check passes is a JSON
 * POST sent. Its reply is written to the app's private shared preferences, and a second POST then
 * creates an order summary from the stored user id before the screen hands over to the home
 * activity; both requests report failures as short toasts.
 */
package com.seldetec.fynapp.Login_and_Register_activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static ProgressDialog mProgressDialog;
    EditText UserName, Emailid, MobileNo, Password, ConfirmPassword, CustSecurityAns;
    Button register;
    TextView loginNext;
    Spinner SecurityQues;
    RequestQueue mRequestQueue;
    /**
     * Filled from the array resource in onCreate and used only to back the spinner;
     * validateSecurityQuestion rejects a selected entry whose text equals "Select Security
     * Question".
     */
    String[] securityQuestions;
    /**
     * Private preferences opened by file name. The same name is opened on the security question
     * screen. Registration writes the user's id and contact data here, and createInvoiceAPi reads
     * the id back from it.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Opened before any listener is attached, so the click and network callbacks can rely on
        // pref being set.
        pref = getApplicationContext().getSharedPreferences
                ("Grannybasket_Pref", MODE_PRIVATE);

        // initView must run first: initListener and addTextWatcherMethod use the view fields it
        // fills, and would throw NullPointerException on null fields otherwise.
        initView();
        initListener();
        addTextWatcherMethod();

        // Queue obtained through MySingleton; both API methods add their requests to this one
        // queue.
        mRequestQueue = MySingleton.getInstance(this).getRequestQueue();
        //Adding items
        securityQuestions = getResources().getStringArray(R.array.presidents_array);

        // The closed spinner shows the selected entry with the platform's simple item layout,
        // while the open drop-down list uses the app's spinner_item layout.
        ArrayAdapter<String> adapterList = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, securityQuestions);

        adapterList.setDropDownViewResource(R.layout.spinner_item);
        SecurityQues.setAdapter(adapterList);
    }

    /**
     * Watchers go on five text fields only. Each one rechecks just its own field after every edit,
     * so error marks appear and clear as the user types.
     */
    private void addTextWatcherMethod() {
        UserName.addTextChangedListener(new MyTextWatcher(UserName));
        Emailid.addTextChangedListener(new MyTextWatcher(Emailid));
        MobileNo.addTextChangedListener(new MyTextWatcher(MobileNo));
        Password.addTextChangedListener(new MyTextWatcher(Password));
        CustSecurityAns.addTextChangedListener(new MyTextWatcher(CustSecurityAns));
    }

    private void initListener() {
        register.setOnClickListener(this);
        loginNext.setOnClickListener(this);
    }

    private void initView() {
        register = findViewById(R.id.register);
        loginNext = findViewById(R.id.loginnext);

        UserName = findViewById(R.id.name);
        Emailid = findViewById(R.id.email);
        MobileNo = findViewById(R.id.mobile);
        Password = findViewById(R.id.password);
        ConfirmPassword = findViewById(R.id.cpassword);
        SecurityQues = findViewById(R.id.inputtextrecustsecurityques);
        CustSecurityAns = findViewById(R.id.securityanswer);

    }

    /**
     * Dispatches by view id. The login link opens LoginActivity without finishing this screen, and
     * the register button starts validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.loginnext: {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.register: {
                submitForm();
                break;
            }
        }
    }

    /**
     * Validators run in form order, and the early returns mean only the first failing field gets
     * an error mark and focus. For example, with a bad email and a five-character password, only
     * the email is flagged until it is corrected.
     */
    private void submitForm() {
        if (!validateFirstName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validateMobile()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        if (!validateConfirmPassword()) {
            return;
        }
        if (!validateSecurityQuestion()) {
            return;
        }
        if (!validateSecurityAnswer()) {
            return;
        }
        registrationApi();
    }

    /**
     * Builds the request body from trimmed field values. A JSONException while building only
     * prints a stack trace, so the request still goes out with whatever keys were added before it.
     */
    private void registrationApi() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name", UserName.getText().toString().trim());
            jsonParams.put("mobileNo", MobileNo.getText().toString().trim());
            jsonParams.put("emailId", Emailid.getText().toString().trim());
            jsonParams.put("password", Password.getText().toString().trim());
            // The text of the selected spinner entry is sent, not its position.
            jsonParams.put("securityQuestion", SecurityQues.getSelectedItem().toString().trim());
            jsonParams.put("answer", CustSecurityAns.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Endpoint is the base address from the url_string resource with "/users/create" appended.
        String url_string = String.format(getResources().getString(R.string.url_string));
        String url = url_string + "/users/create";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // All four keys must be present in the reply. If any is missing, getString
                        // throws and nothing is committed, and no order-summary call, toast or
                        // navigation happens, so the user stays on this screen.
                        try {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("uId", response.getString("uId"));
                            editor.putString("name", response.getString("name"));
                            editor.putString("mobileNo", response.getString("mobileNo"));
                            editor.putString("emailId", response.getString("emailId"));
                            // commit writes the values before returning, and createInvoiceAPi on
                            // the next line reads uId back from these preferences.
                            editor.commit();

                            // The order-summary request is only queued here; this activity
                            // finishes right after it, and that request's callbacks report through
                            // the application context.
                            createInvoiceAPi();
                            Toast.makeText(getApplicationContext(), "Registration Successfully ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Known Volley error types map to fixed texts. For any other type message stays
                // null and the text is taken from the response body below.
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "No Internet Connection! Please check your internet connection.";
                }

                // Otherwise take the message from the server's response body
                if (message == null) {
                    try {
                        // Decodes the raw body as UTF-8 and takes its "message" field; optString
                        // yields an empty string when the field is absent. If the error carries no
                        // network response, reading its data throws NullPointerException, and the
                        // outer handler turns that into the toast text.
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            message = jsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message = "JSONException:" + e;

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            message = "NullPointerException:" + e;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        message = "UnsupportedEncodingException:" + e;
                    } catch (NullPointerException e) {
                        message = "NullPointerException:" + e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "Exception:" + e;
                    }
                }

                // Every path that reaches this line has assigned message, so the toast is never
                // shown with null text.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Takes uId from preferences rather than from the registration reply, so it must run after
     * that reply's commit. A missing id gives null, and org.json's put with a null value leaves
     * the "uId" key out of the body.
     */
    private void createInvoiceAPi() {
        String uId= pref.getString("uId", null);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uId", uId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url_string = String.format(getResources().getString(R.string.url_string));
        // Order-summary endpoint under the same base address as registration.
        String url = url_string + "/order_summary/createOrderSummary/";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The nine values are only committed after every getString succeeds; a
                            // single missing key throws first, and none of them is stored.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("osId", response.getString("osId"));
                            editor.putString("orderNo", response.getString("orderNo"));
                            editor.putString("invoiceNo", response.getString("invoiceNo"));
                            editor.putString("userId", response.getString("userId"));
                            editor.putString("paymentOption", response.getString("paymentOption"));
                            editor.putString("deliveryCharges", response.getString("deliveryCharges"));
                            editor.putString("total", response.getString("total"));
                            editor.putString("note", response.getString("note"));
                            editor.putString("invoiceStatus", response.getString("invoiceStatus"));
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same mapping from error type to message as the registration request, including
                // the fallback to the body's "message" field.
                String message = null;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "No Internet Connection! Please check your internet connection.";
                }

                // Otherwise take the message from the server's response body
                if (message == null) {
                    try {
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            message = jsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message = "JSONException:" + e;

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            message = "NullPointerException:" + e;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        message = "UnsupportedEncodingException:" + e;
                    } catch (NullPointerException e) {
                        message = "NullPointerException:" + e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "Exception:" + e;
                    }
                }

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Rejects empty input and anything isValidName refuses. On failure it sets the resource error
     * text on the field and moves focus there.
     */
    private boolean validateFirstName() {
        String fName = UserName.getText().toString().trim();
        if (fName.isEmpty() || !isValidName(fName)) {
            UserName.setError(getString(R.string.invalid_name));
            requestFocus(UserName);
            return false;
        }
        return true;
    }

    private boolean isValidName(String name) {
        // The name must start with at least one letter, then any mix of letters, separator
        // characters such as spaces, and punctuation. matches() needs the whole string to fit, so
        // "Ab Cd-Ef" passes while "Ab2" and "-Ab" fail.
        String NAME_PATTERN = "^\\p{L}+[\\p{L}\\p{Z}\\p{P}]{0,}";
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    private boolean validateEmail() {
        String email = Emailid.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            Emailid.setError(getString(R.string.err_emailval));
            requestFocus(Emailid);
            return false;
        }
        return true;
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS across the whole string; null or empty input
     * returns false before matching.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validateMobile() {
        String mobile = MobileNo.getText().toString().trim();
        if (mobile.isEmpty() || !isValidMobile1(mobile)) {
            MobileNo.setError(getString(R.string.err_msg_mobleno));
            requestFocus(MobileNo);
            return false;
        }
        return true;
    }

    private boolean isValidMobile1(String mobile) {
        // Optional prefix 0 or 91, then a digit from 7 to 9 and exactly nine more digits. For
        // example, "9876543210" and "919876543210" pass, "6876543210" fails on its first digit,
        // and "98765" is too short.
        String PHONE_PATTERN = "(0|91)?[7-9][0-9]{9}";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    private boolean validatePassword() {
        String pwd = Password.getText().toString().trim();
        // Only length is checked here: at least six characters after trimming, so "abc12" fails
        // and "abc123" passes.
        if (pwd.isEmpty() || pwd.length() < 6) {
            Password.setError(getString(R.string.passlength));
            requestFocus(Password);
            return false;
        }
        return true;
    }

    private boolean isValidPassword(String pwd) {
        String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[@#$%!]).{8,20})";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(pwd);
        return matcher.matches();
    }

    private boolean validateConfirmPassword() {
        String cpwd = ConfirmPassword.getText().toString().trim();
        String pwd = Password.getText().toString().trim();
        // Both values are trimmed before comparing, so trailing spaces in either field do not
        // cause a mismatch. An empty confirmation always fails.
        if (cpwd.isEmpty() || !pwd.equals(cpwd)) {
            ConfirmPassword.setError(getString(R.string.err_msg_confirmpass));
            requestFocus(ConfirmPassword);
            return false;
        }
        return true;
    }

    private boolean validateSecurityQuestion() {
        String question = SecurityQues.getSelectedItem().toString().trim();
        // Compares the selected entry with the placeholder text, ignoring case. On a match, the
        // selected view, which the adapter builds from simple_spinner_item as a TextView, gets an
        // error icon from the empty setError, red text and the placeholder wording.
        if (question.toLowerCase().equalsIgnoreCase("Select Security Question")) {
            TextView errorText = (TextView) SecurityQues.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Security Question");
            requestFocus(SecurityQues);
            return false;
        }
        return true;
    }

    private boolean validateSecurityAnswer() {
        String answer = CustSecurityAns.getText().toString().trim();
        if (answer.isEmpty()) {
            CustSecurityAns.setError(getString(R.string.invalid_securityanswer));
            requestFocus(CustSecurityAns);
            return false;
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Bound to one view when it is built. Its switch picks which validator runs after each change
     * to that view's text.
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

        @Override
        public void afterTextChanged(Editable editable) {
            // Dispatch uses the id of the view captured in the constructor; the Editable contents
            // are not read here, because each validator reads its field directly.
            switch (view.getId()) {
                case R.id.cpassword:
                    validateConfirmPassword();
                    break;
                case R.id.email:
                    validateEmail();
                    break;
                case R.id.inputtextrecustsecurityques:
                    validateSecurityQuestion();
                    break;
                case R.id.mobile:
                    validateMobile();
                    break;
                case R.id.name:
                    validateFirstName();
                    break;
                case R.id.password:
                    validatePassword();
                    break;
                case R.id.securityanswer:
                    validateSecurityAnswer();
                    break;
            }
        }
    }
}
