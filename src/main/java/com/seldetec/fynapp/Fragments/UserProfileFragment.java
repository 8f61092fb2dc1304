/*
 * Shows the signed-in user's name, email and mobile number, fetched from the server with the
 * mobile number stored in shared preferences, and lets the user edit and save them. The three
 * fields start disabled and grey; the Edit button unlocks them and relabels itself SAVE, and a
 * second tap checks the name, email and mobile in that order. Saving first fetches the user's uId
 * by the stored number, then posts the edited values to the update endpoint and, on success,
 * writes them back to preferences and locks the fields again. Cancel swaps the account menu back
 * in.
 */
package com.seldetec.fynapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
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

public class UserProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Edit's label also serves as the screen's mode: onClick reads it to tell viewing from
     * editing.
     */
    Button Cancel, Edit;
    AppCompatEditText CustName, CustEmailid, Custphoneno;
    RequestQueue mRequestQueue;
    private static ProgressDialog mProgressDialog;
    /**
     * Holds the stored mobileNo that both the profile load and the save lookup use to find the
     * user; a successful save overwrites it with the edited number.
     */
    SharedPreferences pref;

    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        pref = getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        //---------Hook---------
        mRequestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();
        CustName = view.findViewById(R.id.custprofilecustname);
        CustEmailid = view.findViewById(R.id.custprofilecustemailid);
        Custphoneno = view.findViewById(R.id.custprofilecustmobileno);

        Cancel = view.findViewById(R.id.custprofilecancel);
        Edit = view.findViewById(R.id.custprofileedit);

        // Fields open read-only and grey; onClick and a successful save toggle these same two
        // properties together, so they change as a pair.
        CustName.setEnabled(false);
        CustEmailid.setEnabled(false);
        Custphoneno.setEnabled(false);

        CustName.setTextColor(getResources().getColor(R.color.blue_grey));
        CustEmailid.setTextColor(getResources().getColor(R.color.blue_grey));
        Custphoneno.setTextColor(getResources().getColor(R.color.blue_grey));

        initListeners();

        // Runs on each view creation, so coming back to this screen refetches the profile from the
        // server.
        userProfileApi();

        return view;
    }

    private void initListeners() {
        //adding click listeners to cancel and edit buttons
        Cancel.setOnClickListener(this);
        Edit.setOnClickListener(this);
    }

    // FOR GETTING USER DETAILS
    private void userProfileApi() {
        String custmobileNo = pref.getString("mobileNo", null);
        // If no mobileNo is stored, string concatenation appends the text null, giving a URL
        // ending in /users/getByMobileNo/null.
        String url = String.format(getResources().getString(R.string.url_string)) + "/users/getByMobileNo/" + custmobileNo;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            String cname;
            String cemail;
            String cphone;
            try {
                // isNull is true both for a missing key and for a JSON null, so either case shows
                // a dash instead of throwing.
                cname = response.isNull("name") ? null : response.getString("name");
                cemail = response.isNull("emailId") ? null : response.getString("emailId");
                cphone = response.isNull("mobileNo") ? null : response.getString("mobileNo");

                if (cname == null) {
                    cname = "-";
                }

                if (cemail == null) {
                    cemail = "-";
                }

                if (cphone == null) {
                    cphone = "-";
                }

                CustName.setText(cname);
                CustEmailid.setText(cemail);
                Custphoneno.setText(cphone);
            } catch (JSONException e) {
                // On a parse failure the fields keep the text the layout gave them and no message
                // is shown.
                e.printStackTrace();
            }
        }, (VolleyError error) -> {
            String message = null;
            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
            // Volley's NoConnectionError is a subclass of NetworkError, so a lost connection takes
            // this first branch. ServerError and unmatched types leave message null and fall
            // through to reading the response body.
            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {

            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof NoConnectionError) {

            } else if (error instanceof TimeoutError) {
                message = "No Internet Connection! Please check your internet connection.";
            }
            // Decodes the error body as UTF-8 JSON and shows its message field, so a body of
            // {"message":"User not found"} toasts User not found, and a body without that key
            // gives an empty string. With no network response, reading its data throws
            // NullPointerException, whose text becomes the toast.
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

            // The reply can arrive after the fragment has detached, when getContext returns null,
            // so the toast is skipped then.
            if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        });
        mRequestQueue.add(jsonObjectRequest);
    }

    // CANCEL GOES BACK TO THE ACCOUNT MENU
    // EDIT ENABLES THE FIELDS AND ITSELF CHANGES TO SAVE
    // SAVE VALIDATES AND STORES THE EDITED DATA
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.custprofilecancel:
                UserAccountFragment fragment = new UserAccountFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.screenarea1, fragment);
                fragmentTransaction.addToBackStack(null);
                // The pop is queued before the commit, so the back stack is cleared first and
                // holds only this replace afterwards.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
                break;
            case R.id.custprofileedit:
                // The label is lower-cased before matching, so EDIT and Edit both count; any other
                // label matches neither case and the tap does nothing.
                switch (Edit.getText().toString().toLowerCase()) {
                    case "edit":
                        CustName.setEnabled(true);
                        CustEmailid.setEnabled(true);
                        Custphoneno.setEnabled(true);

                        CustName.setTextColor(getResources().getColor(R.color.colorText));
                        CustEmailid.setTextColor(getResources().getColor(R.color.colorText));
                        Custphoneno.setTextColor(getResources().getColor(R.color.colorText));

                        // Relabelling is what turns the next tap into a save; the label goes back
                        // to EDIT only after the update succeeds.
                        Edit.setText("SAVE");
                        break;
                    case "save":
                        submitForm();
                        break;
                }
        }

    }

    // NAME, EMAIL AND MOBILE ARE VALIDATED BEFORE SAVING
    private void submitForm() {
        // Checks stop at the first failure, so only one field gets an error and focus at a time,
        // and no request is sent until all three pass.
        if (!validateName()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validateMobile()) {
            return;
        }

        saveCustomerAPI();
    }

    private void requestFocus(View view) {
        // When the field takes focus, the window is told to keep the soft keyboard shown so the
        // user can correct the value at once.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // NAME VALIDATION
    private boolean validateName() {
        // Trimmed first, so surrounding spaces neither fail the check nor reach the server.
        String name = CustName.getText().toString().trim();

        if (name.isEmpty() || !isValidName(name)) {
            CustName.setError(getString(R.string.invalid_name));
            requestFocus(CustName);
            return false;
        }
        return true;
    }

    private boolean isValidName(String name) {
        // The name has to start with one or more letters, followed by any mix of letters,
        // separator spaces and punctuation: Ab-Cd E. passes, while 3Ab or Ab3 fail because digits
        // are in none of the classes.
        String NAME_PATTERN = "^\\p{L}+[\\p{L}\\p{Z}\\p{P}]{0,}";
        Pattern pattern = Pattern.compile(NAME_PATTERN);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    // EMAIL VALIDATION
    private boolean validateEmail() {
        String email = CustEmailid.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            CustEmailid.setError(getString(R.string.err_emailval));
            requestFocus(CustEmailid);
            return false;
        }
        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // MOBILE NO VALIDATION
    private boolean validateMobile() {
        String mobile = Custphoneno.getText().toString().trim();

        if (mobile.isEmpty() || !isValidMobile1(mobile)) {
            Custphoneno.setError(getString(R.string.err_msg_mobleno));
            requestFocus(Custphoneno);
            return false;
        }
        return true;
    }

    private boolean isValidMobile1(String mobileno) {
        // matches() needs the whole string to fit: an optional 0 or 91 prefix, then ten digits
        // starting with 7, 8 or 9. So 9123456789 and 919123456789 pass, while +919123456789 (plus
        // sign) and 6123456789 (first digit 6) fail.
        String MOBILE_PATTERN = "(0|91)?[7-9][0-9]{9}";
        Pattern pattern = Pattern.compile(MOBILE_PATTERN);
        Matcher matcher = pattern.matcher(mobileno);
        return matcher.matches();
    }

    private static boolean isValidMobile(String mobno) {
        return !TextUtils.isEmpty(mobno) && Patterns.PHONE.matcher(mobno).matches();
    }

    // SAVING DATA WHEN USER CLICKED EDIT BUTTON
    // THEN AFTER EDITING COMPLETED USER CLICK THE SAVE BUTTON AFTER THAT THIS FUNCTION IS CALLED
    private void saveCustomerAPI() {
        // Values are read once before the requests start, so typing in the fields while they run
        // changes neither what is sent nor what is stored.
        final String custname = CustName.getText().toString().trim();
        final String custemail = CustEmailid.getText().toString().trim();
        final String custphoneno = Custphoneno.getText().toString().trim();
        // The replies may come after the user has left this screen, so they use the app's context
        final Context context = getContext().getApplicationContext();

        // The lookup key is the previously stored number; the edited number only goes into the
        // update body, so changing it does not change which record is fetched.
        String custmobileNo = pref.getString("mobileNo", null);
        String url = String.format(getResources().getString(R.string.url_string)) + "/users/getByMobileNo/" + custmobileNo;

        // The dialog stays up across both requests; each path that ends the save (update success,
        // update error, uId parse failure, lookup error) removes it.
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(getContext(), "Loading...", "Saving data", false);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String uid;
                final JSONObject jsonParams = new JSONObject();
                try {
                    // A reply without uId throws JSONException, which is caught at the end of this
                    // listener by closing the dialog and toasting the error, so no update is sent.
                    uid = response.getString("uId");

                    // The password and the security answer are not sent back: the server keeps them
                    jsonParams.put("uId", Long.parseLong(uid));
                    jsonParams.put("name", custname);
                    jsonParams.put("emailId", custemail);
                    jsonParams.put("mobileNo", custphoneno);

                    String url = String.format(context.getResources().getString(R.string.url_string)) + "/users/update";
                    // The update request is queued only from inside the lookup's success handler,
                    // so it always runs after the uId is known.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                            // commit writes synchronously; storing the new mobileNo means the next
                            // profile load and the next save lookup use the edited number.
                            pref.edit().putString("name", custname).putString("emailId", custemail)
                                    .putString("mobileNo", custphoneno).commit();
                            Toast.makeText(context, "User Updated  Successfully", Toast.LENGTH_SHORT).show();

                            // Only a saved edit locks the fields again; a failed one stays open
                            CustName.setEnabled(false);
                            CustEmailid.setEnabled(false);
                            Custphoneno.setEnabled(false);

                            CustName.setTextColor(context.getResources().getColor(R.color.blue_grey));
                            CustEmailid.setTextColor(context.getResources().getColor(R.color.blue_grey));
                            Custphoneno.setTextColor(context.getResources().getColor(R.color.blue_grey));

                            Edit.setText("EDIT");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            String message = null;
                            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                            if (error instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ServerError) {

                            } else if (error instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof NoConnectionError) {

                            } else if (error instanceof TimeoutError) {
                                message = "No Internet Connection! Please check your internet connection.";
                            }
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

                            // Same message rules as the profile load, but with the application
                            // context, so the toast shows even after the fragment has gone.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    mRequestQueue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    // The fields stay editable and the label stays SAVE here, so the user can tap
                    // again to retry.
                    e.printStackTrace();
                    com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                    Toast.makeText(context, "JSONException:" + e, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // The lookup failed, so no update was sent; the fields stay editable with SAVE
                // still shown, and the message follows the same rules as the profile load.
                com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {
                    message = "No Internet Connection! Please check your internet connection.";
                }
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

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }
}
