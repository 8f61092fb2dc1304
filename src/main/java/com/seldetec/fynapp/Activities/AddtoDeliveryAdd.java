/*
 * Collects and checks a delivery address, then posts it with the user id and order note to a
 * checkout endpoint. On create it fills the name and mobile fields from shared preferences,
 * downloads a state-to-cities list for two linked spinners, and fetches the user's current invoice
 * address to prefill the text fields. Text watchers rerun each field's check on every edit. The
 * submit button runs all checks in a fixed order and stops at the first failure. Only after every
 * check passes and a city is selected does checkOutApi build the JSON body; a success response
 * shows a dialog that leads to the home screen.
 */
package com.seldetec.fynapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Adapters.StateAdapter;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.State;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own submit and cancel buttons, so onClick dispatches on the
 * clicked view's id.
 */
public class AddtoDeliveryAdd extends AppCompatActivity implements View.OnClickListener {
    TextInputLayout inputLayoutLandMak, inputLayoutPinCode, inputLayoutAreaName;
    AppCompatEditText Landmark, pinCode, areaName, houseNo, laneNo, laneName, userName, mobileNo;
    TextInputLayout inputLayoutUserName, inputLayoutMobileNo, inputLayoutHouseNo, inputLayoutLaneNo, inputLayoutLaneName;
    String HouseNumber;
    Spinner stateSpinner, citiesSpinner;
    Button Submit, Cancel;
    StateAdapter stateAdapter;
    private ProgressDialog pDialog;
    final List<State> statesList = new ArrayList<>();
    final List<String> states = new ArrayList<>();
    /**
     * Source of a JSON array whose objects each carry a state name under KEY_STATE and an array of
     * city names under KEY_CITIES; read only by loadStateCityDetails.
     */
    private String cities_url = "http://api.androiddeft.com/cities/cities_array.json";
    private static final String KEY_STATE = "state";
    private static final String KEY_CITIES = "cities";
    /**
     * Preference store read for uId, name and mobileNo and written with the fetched address; it is
     * opened in onCreate before any method that reads it.
     */
    SharedPreferences pref;
    /**
     * Queue from the app-wide singleton, used for the address and checkout requests; the state
     * list is queued through the singleton's own add method instead.
     */
    RequestQueue   mRequestQueue;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_delivery_add);



        //Initialized supportActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set the TitleBar

        setActionBarTitle("Add Delivery Address");

        //Initialized SharedPreferences
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);

        //Initialized Request Queue
        mRequestQueue = MySingleton.getInstance(this).getRequestQueue();
        //Initialized Views
        initView();
        //Initailized Listers
        initListeners();
        // Watchers are attached before getUserAddress and the setText calls below, so prefilled
        // text runs the same checks as typing, and errors can show before the user edits anything.
        addTextWatcherMethod();
        // Runs asynchronously; until its response arrives both spinners are empty, and
        // validateField refuses submission.
        loadStateCityDetails();

        //Get Previous Added Details
        getUserAddress();

        //Set Name and MobileNo
        String name = pref.getString("name", null);
        // Either value is null when the key was never stored; the field then stays empty, which
        // the name and mobile checks reject.
        String mobileNumber = pref.getString("mobileNo", null);
        userName.setText(name);
        mobileNo.setText(mobileNumber);



    }


    /**
     * Downloads the state list, turns each entry into a State holding its city names, and binds
     * the list to stateSpinner; picking a state rebuilds citiesSpinner from that state's cities.
     * The lists are local, so each call starts from empty ones.
     */
    private void loadStateCityDetails() {


        final List<String> states = new ArrayList<String>();
        final List<State> statesList = new ArrayList<State>();
        // GET request with no body; Volley delivers both callbacks on the main thread, so they can
        // touch the spinners directly.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, cities_url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {

                    // Example: an element with state A and cities [X, Y] becomes State(A, [X, Y]),
                    // and the name A is added to states.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject stateObject = response.getJSONObject(i);
                        String stateName = stateObject.getString(KEY_STATE);

                        // getJSONArray throws if an entry lacks the cities array; that aborts the
                        // loop and leaves both spinners without adapters.
                        JSONArray cityArray = stateObject.getJSONArray(KEY_CITIES);

                        List<String> cities = new ArrayList<>();
                        for (int j = 0; j < cityArray.length(); j++) {

                            String cityName = cityArray.getString(j);
                            cities.add(cityName);
                        }


                        /**
                         * Creating object for the class model
                         */
                        State statesObject = new State(stateName, cities);
                        statesList.add(statesObject);
                        states.add(stateName);

                    }

                    // The adapter is built only after the whole array has parsed, so a partly
                    // parsed list is never shown.
                    stateAdapter = new StateAdapter(AddtoDeliveryAdd.this, R.layout.state_list, R.id.spinnerText, statesList);
                    stateSpinner.setAdapter(stateAdapter);
                    // Once the adapter is set, the spinner selects its first state and calls this
                    // listener, so the city spinner fills without any user action.
                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes the adapter's State list; a new ArrayAdapter
                            // replaces the city list each time, so the first city of the newly
                            // picked state becomes the selection.
                            List<String> cities = stateAdapter.getItem(i).getCities();


                            ArrayAdapter citiesAdapter = new ArrayAdapter(AddtoDeliveryAdd.this, R.layout.city_list, R.id.citySpinnerText, cities);
                            citiesSpinner.setAdapter(citiesAdapter);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // A failed download leaves both spinners empty; the toast shows Volley's message,
                // which can be null.
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(req);


    }


    /**
     * Attaches one watcher per edit field; each watcher keeps its field so that afterTextChanged
     * can route to the matching check.
     */
    private void addTextWatcherMethod() {
        userName.addTextChangedListener(new MyTextWatcher(userName));
        mobileNo.addTextChangedListener(new MyTextWatcher(mobileNo));
        houseNo.addTextChangedListener(new MyTextWatcher(houseNo));
        laneNo.addTextChangedListener(new MyTextWatcher(laneNo));
        laneName.addTextChangedListener(new MyTextWatcher(laneName));
        areaName.addTextChangedListener(new MyTextWatcher(areaName));
        Landmark.addTextChangedListener(new MyTextWatcher(Landmark));
        pinCode.addTextChangedListener(new MyTextWatcher(pinCode));


    }

    private void initListeners() {
        Submit.setOnClickListener(this);
        Cancel.setOnClickListener(this);

    }

    /**
     * Binds every widget by id; it must run before initListeners, addTextWatcherMethod and any
     * network callback, since they all use these fields.
     */
    private void initView() {
        //TextInputLayout
        inputLayoutUserName = findViewById(R.id.textInputLayoutUserName);
        inputLayoutMobileNo = findViewById(R.id.textInputLayoutMobileNo);
        inputLayoutHouseNo = findViewById(R.id.textInputLayoutHouseNo);
        inputLayoutLaneNo = findViewById(R.id.textInputLayoutLaneNo);
        inputLayoutLaneName = findViewById(R.id.textInputLayoutLaneName);
        inputLayoutAreaName = findViewById(R.id.textInputLayoutAreaName);
        inputLayoutLandMak = findViewById(R.id.inputLayoutLandmark);
        inputLayoutPinCode = findViewById(R.id.textInputLayoutPINCode);
        //AppCompatEditText
        userName = findViewById(R.id.add_addre_username);
        mobileNo = findViewById(R.id.editTextMobileNo);
        houseNo = findViewById(R.id.houseNo);
        laneNo = findViewById(R.id.laneNo);
        laneName = findViewById(R.id.textInputLaneName);
        areaName = findViewById(R.id.areaName1);
        Landmark = findViewById(R.id.landmarks);
        //Spinner
        stateSpinner = findViewById(R.id.stateSpinner);
        citiesSpinner = findViewById(R.id.citiesSpinner);
        pinCode = findViewById(R.id.edittexrpincode);
        //Button
        Submit = findViewById(R.id.proceed);
        Cancel = findViewById(R.id.btncancel);


    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    /**
     * The action-bar up arrow enabled in onCreate reports as android.R.id.home and simply closes
     * this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {

        // The ids match the buttons bound in initView; cancel does not go back but opens the terms
        // screen and then closes this one.
        switch (view.getId()) {

            case R.id.proceed:
                validateField();
                break;
            case R.id.btncancel:
                startActivity(new Intent(this, TermsAndConditionActivity.class));
                finish();
                break;
        }
    }

    /**
     * Checks run in form order and stop at the first failure, so focus lands on the first invalid
     * field and later fields are not checked on that press. Example: a blank house number together
     * with a bad pin moves focus to the house number only.
     */
    private void validateField() {

        if (!validateName()) {
            return;
        }

        if (!validateMobile()) {
            return;
        }
        if (!validateHouseNo()) {
            return;
        }
        if (!validateLaneNo()) {
            return;
        }
        if (!validateLaneName()) {
            return;
        }
        if (!validateAreaName()) {
            return;
        }
        if (!validateLandmark()) {
            return;
        }
        if (!validatePinCode()) {
            return;
        }
        // The states and cities come from the server: none is chosen until they have arrived
        if (citiesSpinner.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.err_statecity), Toast.LENGTH_SHORT).show();
            return;
        }

        checkOutApi();
    }

    /**
     * Trims before checking, so a name of only spaces counts as empty; on success the error
     * display is turned off, not just cleared.
     */
    private boolean validateName() {
        String name = userName.getText().toString().trim();
        if (name.isEmpty() || !isValidName(name)) {
            inputLayoutUserName.setError(getString(R.string.invalid_name));
            requestFocus(userName);
            return false;
        } else {
            inputLayoutUserName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateMobile() {
        String number = mobileNo.getText().toString().trim();
        if (number.isEmpty() || !isValidMobile1(number)) {
            inputLayoutMobileNo.setError(getString(R.string.err_msg_mobleno));
            requestFocus(mobileNo);
            return false;
        } else {
            inputLayoutMobileNo.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Accepts an optional 0 or 91 prefix followed by ten digits that start with 7, 8 or 9, with no
     * spaces or plus sign. Example: 9876543210 and 919876543210 pass, while 6876543210 and
     * +919876543210 fail.
     */
    private boolean isValidMobile1(String phone) {
        boolean check = false;
        if (!Pattern.matches("(0|91)?[7-9][0-9]{9}", phone)) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    /**
     * The whole string must start with a letter and may then hold letters, separator characters
     * such as spaces, and punctuation, but no digits or symbols. Example: Mary-Ann O'Neil passes
     * and R2D2 fails.
     */
    private boolean isValidName(String name) {
        String NAME_PATTERN = "^\\p{L}+[\\p{L}\\p{Z}\\p{P}]{0,}";
        return Pattern.compile(NAME_PATTERN)
                .matcher(name).matches();
    }

    /**
     * Only emptiness after trimming is checked here and in the lane, area and landmark checks; any
     * non-blank text passes.
     */
    private boolean validateHouseNo() {
        if (houseNo.getText().toString().trim().isEmpty()) {
            inputLayoutHouseNo.setError(getString(R.string.inValid_houseNo));
            requestFocus(houseNo);
            return false;
        } else {
            inputLayoutHouseNo.setErrorEnabled(false);

        }
        return true;
    }

    private boolean validateLaneNo() {
        if (laneNo.getText().toString().trim().isEmpty()) {
            inputLayoutLaneNo.setError(getString(R.string.inValid_laneNo));
            requestFocus(laneNo);
            return false;
        } else {
            inputLayoutLaneNo.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLaneName() {
        if (laneName.getText().toString().trim().isEmpty()) {
            inputLayoutLaneName.setError(getString(R.string.inValid_laneName));
            requestFocus(laneName);
            return false;
        } else {
            inputLayoutLaneName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateAreaName() {
        if (areaName.getText().toString().trim().isEmpty()) {
            inputLayoutAreaName.setError(getString(R.string.invalid_areaname));
            requestFocus(areaName);
            return false;
        } else {
            inputLayoutAreaName.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Fetches the address of the user's current invoice and uses it to prefill the form. The
     * progress dialog shown here is removed in both the success and the error callback.
     */
    private void getUserAddress() {

        //Get User Id from Shared Pref
        String uId = pref.getString("uId", null);

        //Request url
        String prev_address_url = String.format(getResources().getString(R.string.url_string)) + "/order_summary/getCurrentInvoice/" + uId;

        //Show Progress Bar
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(this, "Loading...", "Fetching data",false);
        JsonObjectRequest addressRequest = new JsonObjectRequest(Request.Method.GET, prev_address_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                    // The dialog is removed before parsing, so it closes even when the address
                    // object is missing and the JSONException path is taken.
                    JSONObject address = response.getJSONObject("address");


                    // Each getString throws if its key is absent; in that case nothing is
                    // committed and no field is filled.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("houseNo", address.getString("houseNo"));
                    editor.putString("laneNo", address.getString("laneNo"));
                    editor.putString("laneName", address.getString("laneName"));
                    editor.putString("areaName", address.getString("areaName"));
                    editor.putString("landmark", address.getString("landmark"));
                    editor.putString("city", address.getString("city"));
                    editor.putString("state", address.getString("state"));
                    editor.putString("pin", address.getString("pin"));
                    // commit writes synchronously, so the reads just below return these new
                    // values.
                    editor.commit(); // commit changes

                    //Set values to editText
                    String savedHouseNo = pref.getString("houseNo", null);
                    String savedLaneNo = pref.getString("laneNo", null);
                    String savedLaneName = pref.getString("laneName", null);
                    String savedAreaName = pref.getString("areaName", null);
                    String savedLandmark = pref.getString("landmark", null);
                    String savedPin = pref.getString("pin", null);

                    // Each setText fires that field's watcher, so every prefilled value is checked
                    // at once.
                    if (savedHouseNo != null) {
                        houseNo.setText(savedHouseNo);
                    }

                    if (savedLaneNo != null) {
                        laneNo.setText(savedLaneNo);

                    }

                    if (savedLaneName != null) {
                        laneName.setText(savedLaneName);
                    }
                    if (savedAreaName != null) {
                        areaName.setText(savedAreaName);
                    }
                    if (savedLandmark != null) {
                        Landmark.setText(savedLandmark);
                    }
                    if (savedPin != null) {
                        pinCode.setText(savedPin);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                        // Known Volley error classes map to fixed messages; anything else, such as
                        // an HTTP error status, falls through to reading the server's response
                        // body.
                        String result = null;
                        if (error instanceof NetworkError || error instanceof AuthFailureError) {
                            result = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            result = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            result = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            result = "No Internet Connection! Please check your internet connection.";
                        }
                        if (result == null) {
                            try {
                                // networkResponse is null when no response arrived, which lands in
                                // the NullPointerException handler; otherwise the body is decoded
                                // as UTF-8 and its message field is shown, or an empty string if
                                // that field is missing.
                                NetworkResponse networkResponse = error.networkResponse;
                                String errorString = new String(networkResponse.data, "utf-8");

                                try {
                                    JSONObject jsonObject = new JSONObject(errorString);
                                    result = jsonObject.optString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result = "JSONException:" + e;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    result = "NullPointerException:" + e;

                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                result = "UnsupportedEncodingException:" + e;
                            } catch (NullPointerException e) {
                                result = "NullPointerException:" + e;
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = "Exception:" + e;
                            }

                        }
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        mRequestQueue.add(addressRequest);
    }


    /**
     * Reads the trimmed form values and the selected spinner items, builds the request body and
     * posts it. It is called only from validateField after a city is confirmed selected, since
     * both selections are dereferenced here.
     */
    private void checkOutApi() {

        //Get values
        String uId = pref.getString("uId", null);
        String houseNoValue = houseNo.getText().toString().trim();
        String laneNoValue = laneNo.getText().toString().trim();
        String laneNameValue = laneName.getText().toString().trim();
        String areaNameValue = areaName.getText().toString().trim();
        String landmarkvalue = Landmark.getText().toString().trim();
        String cityValue = citiesSpinner.getSelectedItem().toString().trim();
        String pinCodeValue = pinCode.getText().toString().trim();

        //Build Url
        String checkoutUrl = String.format(getResources().getString(R.string.url_string)) + "/order_summary/checkout/";



        //Build address JSONObject
        JSONObject address = new JSONObject();
        try {

            // The state spinner's items are the State objects given to StateAdapter, so the
            // selection is cast back to read its name; the city spinner holds plain strings.
            State state = (State) stateSpinner.getSelectedItem();

            //Set the JSon values
            address.put("houseNo",houseNoValue);
            address.put("laneNo",laneNoValue );
            address.put("laneName", laneNameValue);
            address.put("areaName",areaNameValue);
            address.put("landmark", landmarkvalue);
            address.put("state", state.getStateName());
            address.put("city", cityValue);
            address.put("pin", pinCodeValue);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Supplied by the activity that started this one; when absent the value is null, and
        // org.json drops a key put with null, so the body then has no note field.
        String userNotes = getIntent().getStringExtra("userNotes");


        //Build JSonObject
        final JSONObject params = new JSONObject();

        try {
            //Set the JSon values
            params.put("address", address);
            params.put("uId", uId);
            params.put("note", userNotes);

            Log.d("jsonparams",params.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Show Progress Bar
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(this, "Loading..", "Loading Data",false);


        // The response content is not inspected: any successful response counts as a placed order
        // and shows the confirmation dialog.
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, checkoutUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                        showCustomDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();

                // Same mapping as the address request's error handler: fixed texts for known error
                // classes, otherwise the message field from the server's JSON body.
                String result = null;
                if (error instanceof NetworkError || error instanceof AuthFailureError) {
                    result = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    result = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    result = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    result = "No Internet Connection! Please check your internet connection.";
                }
                if (result == null) {
                    try {
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorString = new String(networkResponse.data, "utf-8");

                        try {
                            JSONObject jsonObject = new JSONObject(errorString);
                            result = jsonObject.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            result = "JSONException:" + e;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            result = "NullPointerException:" + e;

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        result = "UnsupportedEncodingException:" + e;
                    } catch (NullPointerException e) {
                        result = "NullPointerException:" + e;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "Exception:" + e;
                    }

                }
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

            }
        });


        // Queued only after the body is fully built; the progress dialog stays up until one of the
        // two callbacks runs.
        mRequestQueue.add(postReq);
    }



    /**
     * Inflates the confirmation layout against the content view for its layout parameters without
     * attaching it, then shows it in an AlertDialog whose OK text opens the home screen and
     * finishes this activity.
     */
    private void showCustomDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);


        TextView button = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        button.setOnClickListener((v) -> {
            Intent intent = new Intent(AddtoDeliveryAdd.this, HomeActivity.class);
            startActivity(intent);
            finish();
        });

        builder.setView(dialogView);
        builder.show();
    }






    private boolean validateLandmark() {
        if (Landmark.getText().toString().trim().isEmpty()) {
            inputLayoutLandMak.setError(getString(R.string.err_validatelandmark));
            requestFocus(Landmark);
            return false;
        } else {
            inputLayoutLandMak.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only the length is checked, so exactly six characters pass. Example: 560001 passes, while
     * 56001 and 5600012 fail.
     */
    private boolean validatePinCode() {
        String pin = pinCode.getText().toString().trim();
        if (pin.isEmpty() || pin.length() < 6 || pin.length() > 6) {
            inputLayoutPinCode.setError(getString(R.string.err_pincodedetails));
            requestFocus(pinCode);
            return false;
        } else {
            inputLayoutPinCode.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Routes each edit to the check for the field it was built with, so errors appear and clear
     * while typing; the before-change and on-change hooks are left empty.
     */
    public class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs after each change, including programmatic setText calls, so prefilled values are
         * checked too.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.add_addre_username:
                    validateName();
                    break;
                case R.id.editTextMobileNo:
                    validateMobile();
                    break;
                case R.id.houseNo:
                    validateHouseNo();
                    break;
                case R.id.laneNo:
                    validateLaneNo();
                    break;
                case R.id.textInputLaneName:
                    validateLaneName();
                    break;
                case R.id.areaName1:
                    validateAreaName();
                    break;
                case R.id.landmarks:
                    validateLandmark();
                    break;
                case R.id.edittexrpincode:
                    validatePinCode();
                    break;

            }
        }

    }
    /**
     * Forces the soft keyboard visible only when the view actually took focus; requestFocus
     * returns false if the view cannot be focused.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
