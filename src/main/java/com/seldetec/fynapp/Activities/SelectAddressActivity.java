/*
 * Shows the signed-in user's saved delivery addresses in a vertical list and offers a way to add a
 * new one. onCreate reads the stored user id from the "Grannybasket_Pref" preferences, queues a
 * GET request for that user's addresses, and then looks up the views. The request's success
 * callback turns the JSON array into Product objects and passes them to setupRecycler, which
 * builds an AddressesAdapter. Request failures become a short toast. The add-new view opens
 * AddtoDeliveryAdd, and the action bar's up button closes the screen.
 */
package com.seldetec.fynapp.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.seldetec.fynapp.Adapters.AddressesAdapter;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends AppCompatActivity implements View.OnClickListener {

    TextView addNewAddress;
    private RecyclerView recyclerView;
    private AddressesAdapter rvAdapter;
    /**
     * Filled only by the success callback. It stays null until a non-empty response arrives, and
     * each such response replaces it with a new list.
     */
    ArrayList<Product> productArrayList;
    /**
     * Assigned in onCreate before chooseAddressApi runs, because that method reads the "uId" key
     * from it.
     */
    SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);

        setActionBarTitle("Choose Delivery Address");

        // This only queues the request. Volley delivers the result later on the main thread, after
        // onCreate has returned, so initView below has already assigned recyclerView by the time
        // setupRecycler uses it.
        chooseAddressApi();

        initView();
        initListeners();


    }

    private void initListeners() {
        addNewAddress.setOnClickListener(this);
    }

    private void initView() {

        recyclerView = findViewById(R.id.addressRecyclerView);
        addNewAddress = findViewById(R.id.addNewAddress);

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
        // Only the up arrow is handled. finish() closes this screen, and the item is still passed
        // to the superclass.
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    //api call
    private void chooseAddressApi() {
        String uid = pref.getString("uId", null);
        String baseUrl = String.format(getResources().getString(R.string.url_string));
        // For example, with a base URL B and a stored id of 42, the request goes to
        // B/users/getUserAddressesByUId/42.
        String url = baseUrl + "/users/getUserAddressesByUId/" + uid;
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("strrrrr", ">>" + response);
                        try {
                            // An empty array builds no list and no adapter, so the RecyclerView
                            // stays without content.
                            if (response.length() > 0) {
                                productArrayList = new ArrayList<Product>();
                                // Each field is read with getString, so an entry missing any of
                                // the eight keys throws JSONException. That exception is caught
                                // below, and setupRecycler is skipped for the whole response.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);
                                    Product product = new Product();
                                    product.setHouseNo(object.getString("houseNo"));
                                    product.setLaneNo(object.getString("laneNo"));
                                    product.setLaneName(object.getString("laneName"));
                                    product.setAreaName(object.getString("areaName"));
                                    product.setLandmark(object.getString("landmark"));
                                    product.setCity(object.getString("city"));
                                    product.setState(object.getString("state"));
                                    product.setPin(object.getString("pin"));
                                    // i always equals the list's current size here, so this
                                    // appends and the list keeps the response order.
                                    productArrayList.add(i, product);
                                }
                                setupRecycler();
                            }
                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = null;
                        // Maps known Volley error types to fixed user-facing texts. Any other
                        // type, such as a server error status, leaves message null and falls
                        // through to reading the response body below.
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
                                // For unmatched error types, the server's response body is decoded
                                // as UTF-8 JSON and its "message" field is shown; optString gives
                                // an empty string when that field is absent. If networkResponse is
                                // null, the NullPointerException is caught and its text becomes
                                // the toast.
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
                    }
                });


        // The app's one request queue.
        RequestQueue requestQueue = MySingleton.getInstance(this).getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    private void setupRecycler() {
        // A new adapter is created for each successful response and wraps the list just built.
        rvAdapter = new AddressesAdapter(productArrayList, SelectAddressActivity.this);
        recyclerView.setAdapter(rvAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addNewAddress:
                // Opens the add-address form without extras, and this screen stays on the back
                // stack.
                startActivity(new Intent(this, AddtoDeliveryAdd.class));
                break;
        }

    }
}
