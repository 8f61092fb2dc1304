/*
 * Starts password recovery. The Next button checks that a number was typed and looks the user up
 * on the server by that number. It then writes the mobile number, password, security question and
 * answer into Grannybasket_Pref, opens SecurityQuestionActivity and closes itself. LoginActivity
 * writes to the same preferences file, so these keys sit beside the logged-in user's keys. A
 * failed request shows a toast through LoginActivity.errorMessage. A reply missing any of the four
 * fields throws before commit, so preferences and screen stay unchanged.
 */
package com.seldetec.fynapp.Login_and_Register_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;

import org.json.JSONException;

/**
 * First step of a forgotten password: finds the user by mobile number and keeps what
 * SecurityQuestionActivity and SubmitForgotPasswordActivity read.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText MobileNo;
    Button next;
    RequestQueue mRequestQueue;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot Password");

        // This is the private preferences file that the login and register screens also open by
        // name.
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);
        mRequestQueue = MySingleton.getInstance(this).getRequestQueue();
        MobileNo = findViewById(R.id.mobile);
        next = findViewById(R.id.forgotPassNext);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mobile = MobileNo.getText().toString().trim();
        // Only emptiness is checked here, not the number pattern LoginActivity applies, so any
        // non-empty text goes into the URL.
        if (mobile.isEmpty()) {
            MobileNo.setError(getString(R.string.err_msg_mobleno));
            return;
        }
        // The number becomes a raw path segment, for example .../users/getByMobileNo/9876543210.
        String url = String.format(getResources().getString(R.string.url_string)) + "/users/getByMobileNo/" + mobile;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("mobileNo", response.getString("mobileNo"));
                editor.putString("password", response.getString("password"));
                editor.putString("securityQuestion", response.getString("securityQuestion"));
                editor.putString("answer", response.getString("answer"));
                // commit writes synchronously, so the values are stored before
                // SecurityQuestionActivity starts and reads them.
                editor.commit();
                startActivity(new Intent(ForgotPasswordActivity.this, SecurityQuestionActivity.class));
                // finish takes this screen off the back stack, so back from the question screen
                // skips it.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getApplicationContext(), LoginActivity.errorMessage(error), Toast.LENGTH_SHORT).show());
        mRequestQueue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
