/*
 * Downloads a terms-and-conditions text file from the app's server and shows it in a scrollable
 * text view. The user can then go back to the cart screen or proceed to the delivery-address form.
 * A progress dialog is shown while the request runs and is removed first thing in both the success
 * and the error callback. Proceeding requires the agreement checkbox to be ticked. If it is, the
 * "userNotes" extra this screen received is forwarded to AddtoDeliveryAdd and this screen
 * finishes; otherwise a snackbar asks the user to accept.
 */
package com.seldetec.fynapp.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.ProgressDialog;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionActivity extends AppCompatActivity implements View.OnClickListener {

    TextView termsAndCondition;
    Button back, proceed;
    CheckBox agreeTermsCond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        setActionBarTitle("Terms And Conditions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This only queues the request. Its callback runs later on the main thread, after onCreate
        // returns, so initView below has assigned termsAndCondition before the response text is
        // set on it.
        termsAndConditionsApi();

        initView();
        initListeners();
    }

    private void initListeners() {
        back.setOnClickListener(this);
        proceed.setOnClickListener(this);

    }

    private void initView() {
        termsAndCondition = findViewById(R.id.termCondTextActiv);
        back = findViewById(R.id.termsConditionBackBtn);
        proceed = findViewById(R.id.termsConditionProceedBtn);
        agreeTermsCond = findViewById(R.id.agreeTerConBtn);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Back Press Support Action Bar Back Button
     **/


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    private void termsAndConditionsApi() {
        String baseUrl = String.format(getResources().getString(R.string.url_string));
        // The file is fetched as plain text from the base URL's download path, with no user id or
        // other parameter.
        String url = baseUrl + "/file/downloadFile/TermsAndConditions.txt";
        // Shown before the request is queued. Both the response callback and the error callback
        // remove it before doing anything else, so it does not outlive the request.
        ProgressDialog.showSimpleProgressDialog(TermsAndConditionActivity.this, "Loading...", "Fetching data", false);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.removeSimpleProgressDialog();  //will remove progress dialog
                termsAndCondition.setText(response);
                // ScrollingMovementMethod lets the TextView scroll its own content, which can be
                // longer than the view's height.
                termsAndCondition.setMovementMethod(new ScrollingMovementMethod());
            }
        }, error -> {
            ProgressDialog.removeSimpleProgressDialog();  //will remove progress dialog
            String message = null;
            // Known Volley error types map to fixed messages. Any other type falls through to
            // reading the server's JSON "message" field, and any exception while doing so puts
            // that exception's text in the toast.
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

            if (message == null) {
                try {
                    String body = new String(error.networkResponse.data, "utf-8");
                    try {
                        JSONObject jsonObject = new JSONObject(body);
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
        });

        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        queue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.termsConditionBackBtn:
                // Starts Addtocard as a new screen instead of finishing this one, so this screen
                // stays beneath it on the back stack.
                startActivity(new Intent(this, Addtocard.class));
                break;
            case R.id.termsConditionProceedBtn:
                validateField();
                break;
        }
    }

    private void validateField() {
        // Only a ticked checkbox lets the user continue to the address form.
        if ((agreeTermsCond.isChecked())) {
            // Passes on the "userNotes" extra received by this screen. If it was absent, null is
            // forwarded.
            String str = getIntent().getStringExtra("userNotes");
            Intent intent = new Intent(this, AddtoDeliveryAdd.class);
            intent.putExtra("userNotes", str);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so going back from the address
            // form does not return to the terms.
            finish();
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Accepts the Terms And Conditions", Snackbar.LENGTH_LONG);

            // The snackbar's message view is found by the support design library's snackbar_text
            // id so its text colour can be set to white before it is shown.
            TextView tv = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);

            tv.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }
}
