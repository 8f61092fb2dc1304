/*
 * Shows the merchant's contact details. When the view is created it sets the title and sends a GET
 * to the base URL plus "/merchant/getDetails/" while a progress dialog is shown. On success it
 * copies name, email, phone, website and address into five edit fields, replacing JSON nulls with
 * "-". On failure it removes the dialog and shows a toast whose text depends on the Volley error
 * type or on the server's "message" field.
 */
package com.seldetec.fynapp.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    AppCompatEditText merchantName, merchantEmail,merchantPhoneNo,merchantWebsite,address;
    private static ProgressDialog mProgressDialog;
    RequestQueue mRequestQueue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        setActionBarTitle();
        mRequestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();
        merchantName = view.findViewById(R.id.merchantName);
        merchantEmail= view.findViewById(R.id.merchantEmail);
        merchantPhoneNo = view.findViewById(R.id.merchantContactNo);
        merchantWebsite = view.findViewById(R.id.merchantWebsiteName);
        address = view.findViewById(R.id.merchantAddress);
        // The fetch starts each time the view is created, so coming back to this screen loads the
        // details again.
        getMerchantDetailsApi();
        return view;
    }

    private void getMerchantDetailsApi() {

        String url = String.format(getResources().getString(R.string.url_string))+"/merchant/getDetails/";

        // The dialog is shown before the request is queued, and both the success and error
        // listeners remove it.
        com.seldetec.fynapp.Model.ProgressDialog.
                showSimpleProgressDialog(getActivity(), "Loading...","Loading data", false);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The dialog is removed first, so it is still dismissed when a
                                // missing key below throws JSONException.
                                com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                                // getString throws JSONException if a key is absent. The exception
                                // is caught below before any setText runs, so all five fields keep
                                // their previous text.
                                String nameText = response.getString("name");
                                String emailText = response.getString("emailId");
                                String phoneNoText = response.getString("mobileNo");
                                String website = response.getString("website");
                                String addressText = response.getString("address");


                                // For a JSON null, org.json's getString returns the text "null",
                                // so this test shows "-". A real value spelled "NULL" in any case
                                // would also be shown as "-".
                                if(addressText == null || addressText.equalsIgnoreCase("null")){
                                    addressText = "-";
                                }
                                if(nameText == null || nameText.equalsIgnoreCase("null")){
                                    nameText = "-";
                                }
                                if(emailText == null || emailText.equalsIgnoreCase("null")){
                                    emailText = "-";
                                }

                                if(phoneNoText == null || phoneNoText.equalsIgnoreCase("null")){
                                    phoneNoText = "-";
                                }
                                if(website == null || website.equalsIgnoreCase("null")){
                                    website = "-";
                                }
                                merchantName.setText(nameText);
                                merchantEmail.setText(emailText);
                                merchantPhoneNo.setText(phoneNoText);
                                merchantWebsite.setText(website);
                                address.setText(addressText);




                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                    String errorText = null;
                    // AuthFailureError is grouped with network errors, so a rejected request shows
                    // the connection message rather than a server message.
                    if (error instanceof NetworkError || error instanceof AuthFailureError) {
                        errorText = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        errorText = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        errorText = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        errorText = "No Internet Connection! Please check your internet connection.";
                    }

                    // Errors not matched above, such as HTTP 4xx or 5xx responses, are decoded as
                    // UTF-8 JSON and their "message" field is shown. A missing networkResponse
                    // ends in the NullPointerException catch.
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

                    // The reply can come after the fragment has detached, when there is no context
                    if (getContext() != null) Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();

                }
            });


            mRequestQueue.add(jsonObjectRequest);
        }


    /**
     * No view in this fragment is given this listener, so this handler is never called from the
     * layout set up here.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * The cast needs the host activity to be an AppCompatActivity with a support action bar.
     */
    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Contact Us");
    }
}
