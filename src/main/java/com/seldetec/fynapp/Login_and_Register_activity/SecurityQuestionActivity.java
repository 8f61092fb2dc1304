/*
 * Lets a user who forgot the password prove identity with a security question and answer. These
 * are compared, ignoring case, with the question and answer held in the app's private shared
 * preferences. An attempt counter starting at three is stored in the same preferences, so leaving
 * and reopening the screen does not restore attempts. A match clears the counter and moves on to
 * SubmitForgotPasswordActivity. When the counter reaches zero, the submit button is disabled and a
 * Snackbar action leads back to the login screen.
 */
package com.seldetec.fynapp.Login_and_Register_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;

public class SecurityQuestionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default number of attempts; onCreate replaces it with the stored value when one exists.
     */
    int counter = 3;
    AppCompatButton submit, cancel;
    AppCompatTextView textView;
    TextInputLayout inputLayoutCustSecQuest, inputLayoutCustSecAns;
    AppCompatEditText securityAnswer;
    SharedPreferences pref;
    Spinner SecurityQues;
    String[] securityQuestions;
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securtiy_question);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("Forgot Password");

        pref = getApplicationContext().getSharedPreferences
                ("Grannybasket_Pref", MODE_PRIVATE);
        // The attempts left are kept, so that starting this screen again gives no new ones
        counter = pref.getInt("securityAttempts", counter);

        mRequestQueue = MySingleton.getInstance(this).getRequestQueue();
        initView();
        initListeners();
        // A stored count of zero leaves submit disabled from the start, so no further answers can
        // be checked.
        submit.setEnabled(counter > 0);


            /*spinner*/
        securityQuestions = getResources().getStringArray(R.array.presidents_array);

        ArrayAdapter<String> adapterList = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, securityQuestions);

        adapterList.setDropDownViewResource(R.layout.spinner_item);
        SecurityQues.setAdapter(adapterList);

    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void initListeners() {
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initView() {

        SecurityQues = findViewById(R.id.forPassSpinner);
        securityAnswer = findViewById(R.id.custForPassAnswer);
        submit = findViewById(R.id.forgotPassSubmit);
        cancel = findViewById(R.id.forPassCancel);

        inputLayoutCustSecQuest = findViewById(R.id.textInputForgPass);
        inputLayoutCustSecAns = findViewById(R.id.textInputForPassAnswer);

        // Only the answer field is watched, so its error clears as soon as non-blank text is
        // typed.
        securityAnswer.addTextChangedListener(new MyTextWatcher(securityAnswer));

        textView = findViewById(R.id.textview44);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.forPassCancel:
                // Cancel opens ForgotPasswordActivity as a new activity and closes this one.
                startActivity(new Intent(SecurityQuestionActivity.this, ForgotPasswordActivity.class));
                finish();
                break;

            case R.id.forgotPassSubmit:
                validateField();
                break;
        }

    }

    private void validateField() {
        if (!validateSecurityQuest()) {
            return;
        }
        if (!validateSecurityQuesAnswer()) {
            return;
        }
        validateSecurityQesAnswer();
    }

    private void validateSecurityQesAnswer() {

        // Both values are read untrimmed. The emptiness check trims, but here leading or trailing
        // spaces in the answer make it differ from the stored one.
        String selectedQuestion = SecurityQues.getSelectedItem().toString();
        String custEnterSecAns = securityAnswer.getText().toString();


        String securityQue= pref.getString("securityQuestion",null);
        String securityAns= pref.getString("answer",null);

        // If either stored value is missing, getString returns null and equalsIgnoreCase(null) is
        // false, so the attempt counts as a mismatch.
        if(selectedQuestion.equalsIgnoreCase(securityQue) && custEnterSecAns.equalsIgnoreCase(securityAns)){
            // Removing the key means the next visit starts again from the default of three
            // attempts.
            pref.edit().remove("securityAttempts").commit();


            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Security Question & Answer Matched Successfully", Snackbar.LENGTH_LONG);
            View snackbarview = snackbar.getView();
            TextView textView = snackbarview.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
            Intent intent = new Intent(SecurityQuestionActivity.this, SubmitForgotPasswordActivity.class);
            startActivity(intent);
            finish();

        }else {
            // Each mismatch lowers and stores the count: 3, then 2, then 1, then 0 after three
            // wrong tries. Submit is disabled at zero, so the count does not go lower.
            counter=counter-1;
            pref.edit().putInt("securityAttempts", counter).commit();
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Security Question & Answer Mismatch "+
                            "No of attempts remaining: "+String.valueOf(counter) , Snackbar.LENGTH_LONG);
            View snackbarview = snackbar.getView();
            TextView textView = snackbarview.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();


            // Out of attempts: no more answers are checked; the action goes back to the login
            if(counter==0){
                submit.setEnabled(false);
                Snackbar snackbar1 = Snackbar.make(findViewById(android.R.id.content), "No attempts remaining", 80000).setAction("Click Here", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SecurityQuestionActivity.this,LoginActivity.class));
                        finish();
                    }
                });

                View snackbarview1 = snackbar1.getView();
                TextView textView1 = snackbarview1.findViewById(R.id.snackbar_text);
                textView1.setTextColor(Color.WHITE);
                snackbar.show();
                snackbar1.show();
            }
        }
    }


    private boolean validateSecurityQuest() {
        String question = SecurityQues.getSelectedItem().toString().trim();
        // Same placeholder check as the register screen. A valid choice also turns off the
        // question layout's error state.
        if (question.toLowerCase().equalsIgnoreCase("Select Security Question")) {

            TextView errorText = (TextView)SecurityQues.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Security Question");
            requestFocus(SecurityQues);
            return false;
        } else {
            inputLayoutCustSecQuest.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateSecurityQuesAnswer() {
        // The trimmed answer must not be empty; the error text goes on the surrounding
        // TextInputLayout, not on the field itself.
        if (securityAnswer.getText().toString().trim().isEmpty()) {
            inputLayoutCustSecAns.setError(getString(R.string.validSecuAnswer));
            requestFocus(securityAnswer);
            return false;
        } else {
            inputLayoutCustSecAns.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Bound to one view when it is built; afterTextChanged revalidates the answer field after each
     * edit.
     */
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
            switch (view.getId()) {
                case R.id.custForPassAnswer:
                    validateSecurityQuesAnswer();
                    break;
            }
        }
    }
}
