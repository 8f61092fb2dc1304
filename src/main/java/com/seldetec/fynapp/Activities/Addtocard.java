/*
 * Shows the signed-in user's cart. On creation it sends two GET requests through the shared Volley
 * queue. One loads the cart lines, which fill the list or reveal the empty-cart panel. The other
 * loads the current invoice totals for the footer. Both URLs are the url_string resource plus a
 * path and the user id stored under "uId" in private preferences. Clicks open the terms screen
 * with the typed notes, or return to the home screen. Two further request builders check for a
 * saved delivery address and post an order built from values in the same preferences.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Adapters.AddtoCardAdapter;
import com.seldetec.fynapp.Model.CartProduct;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.ProgressDialog;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells the three buttons apart by view id.
 */
public class Addtocard extends AppCompatActivity implements View.OnClickListener {
    /**
     * Gets a fresh layout manager and adapter each time a non-empty cart response arrives.
     */
    RecyclerView cart_item_recyclerview;
    Button backBtn,startshopping,Placeorder;
    /**
     * Footer fields, filled with the invoice strings exactly as the server sends them, with no
     * formatting.
     */
    TextView totalAmount,subTotal,deliveryCharges;
    /**
     * Empty-cart panel. After each successful cart response, exactly one of this panel and the
     * footer layout below is visible.
     */
    LinearLayout linearLayout;
    RelativeLayout relativeLayout;
    EditText addNotes;
    /**
     * Latest notes text. It is written in onCreate and again in onClick just before it is sent on.
     */
    String message;
    /**
     * Replaced by a new list on each non-empty cart response. It stays null while the cart has
     * only ever come back empty.
     */
    ArrayList<CartProduct> dataModelArrayList;
    /**
     * Private preferences holding the user id and the order values read by placeorderApi.
     */
    SharedPreferences pref;
    /**
     * Taken from MySingleton in onCreate. Every request built in this class is queued on it.
     */
    RequestQueue mRequestQueue;
    private RecyclerView recyclerView;
    private AddtoCardAdapter rvAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtocard);

        // Relies on the theme providing an action bar, since getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle("My Cart");

        // Must be set before the request methods below run, because they add to this queue.
        mRequestQueue= MySingleton.getInstance(this).getRequestQueue();
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);


        // initView has to come first, because the listeners and both response handlers use the
        // view fields it assigns.
        initView();
        initListeners();
        // The two requests are queued without waiting on each other, so their responses can arrive
        // in either order. Each one dismisses the progress dialog on its own.
        cartListItemAPI();
        getCurrentInvoiceApi();

        // Captures whatever the notes field holds at creation, before the user can type. Text
        // typed later is read separately in onClick.
        message = addNotes.getText().toString();

        SharedPreferences.Editor editor = pref.edit();
        // The value goes under "notes". commit writes synchronously and its boolean result is not
        // checked.
        editor.putString("notes",message);
        editor.commit();
    }

    private void initListeners() {

        Placeorder.setOnClickListener(this);
        startshopping.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initView() {
        startshopping = findViewById(R.id.startshopping);
        Placeorder = findViewById(R.id.placeorder);

        relativeLayout = findViewById(R.id.footer123);
        linearLayout = findViewById(R.id.empty_cart);
        backBtn = findViewById(R.id.addCartBackBtn);
        cart_item_recyclerview = findViewById(R.id.recyclerview_item_products123);
        totalAmount = findViewById(R.id.totalamount);
        subTotal = findViewById(R.id.subtTotalPrice);
        deliveryCharges = findViewById(R.id.deliveryCharges1);
        addNotes = findViewById(R.id.addNotes);
    }

    /**
     * Requests the invoice totals for the stored user and copies subTotal, deliveryCharges and
     * total into the footer. If "uId" is absent, string concatenation makes the path end in the
     * text "null".
     */
    private void getCurrentInvoiceApi() {
        String uId = pref.getString("uId", null);
        // With no format arguments, String.format returns the resource text unchanged unless it
        // contains % specifiers.
        String basepoint= String.format(getResources().getString(R.string.url_string));
        String url = basepoint+"/order_summary/getCurrentInvoice/"+uId;
        // The dialog is dismissed at the start of both the success and the error callback.
        ProgressDialog.showSimpleProgressDialog(this, "Loading...","Loading data",false);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //Disimissing the progress dialog
                        try {
                            // Dismissing before parsing means a missing key cannot leave the
                            // dialog on screen.
                            ProgressDialog.removeSimpleProgressDialog();
                            // getString throws JSONException when a key is absent. All three reads
                            // come before any setText, so one missing key leaves all three views
                            // untouched.
                            String subTotalText = response.getString("subTotal");
                            String deliveryChargesText = response.getString("deliveryCharges");
                            String total = response.getString("total");
                            deliveryCharges.setText(deliveryChargesText);
                            subTotal.setText(subTotalText);
                            totalAmount.setText(total);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error messages are chosen from Volley's error subclasses. errorMessage
                        // stays null only for types not listed, such as a server error status.
                        ProgressDialog.removeSimpleProgressDialog();  //if any error occur then dismissing the progress dialog
                        String errorMessage = null;

                        // In Volley, NoConnectionError and TimeoutError are subclasses of other
                        // types. The first matching branch here decides the text.
                        if (error instanceof NetworkError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof AuthFailureError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errorMessage = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "No Internet Connection! Please check your internet connection.";
                        }

                        // For unlisted error types, the toast text comes from the "message" field
                        // of the error body. optString gives an empty string when that field is
                        // absent.
                        if (errorMessage == null) {
                            try {
                                // networkResponse is null when no reply arrived. The
                                // NullPointerException catch below then supplies the toast text.
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(responseBody);
                                    errorMessage = jsonObj.optString("message");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errorMessage = "JSONException:" + e;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    errorMessage = "NullPointerException:" + e;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                errorMessage = "UnsupportedEncodingException:" + e;
                            } catch (NullPointerException e) {
                                errorMessage = "NullPointerException:" + e;
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMessage = "Exception:" + e;
                            }

                        }
                        //Showing toast
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
        //Adding request to the queue
        mRequestQueue.add(stringRequest);

    }

    /**
     * Public, so code outside this activity can also retitle it.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this activity, returning to whatever started it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the user's cart lines as a JSON array, using the same "uId" lookup as the invoice
     * request. Each element must carry all seven keys read below. Otherwise the JSONException ends
     * parsing, no adapter is set and the panels keep their current visibility.
     */
    private void cartListItemAPI() {

        String uId = pref.getString("uId", null);
        String basepoint= String.format(getResources().getString(R.string.url_string));
        String url = basepoint+"/order_item/getUserItems/"+uId;
        ProgressDialog.showSimpleProgressDialog(this, "Loading...","Fetching data",false);
        JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        //Disimissing the progress dialog
                        Log.d("strrrrr",">>"+jsonArray);

                        try {
                            // Dismissed inside the try, before parsing, so the dialog closes even
                            // when parsing fails.
                            ProgressDialog.removeSimpleProgressDialog();

                            // A non-empty array hides the empty-cart panel and shows the footer.
                            // An empty array does the reverse.
                            if (jsonArray.length() > 0) {
                                dataModelArrayList = new ArrayList<>();


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    //Creating a json object of the current index
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    // Every field is kept as text. For example, an
                                    // orderItemQuantity of 2 is stored as "2".
                                    CartProduct dataModel = new CartProduct();

                                    dataModel.setProduct_name(obj.getString("productName"));
                                    dataModel.setProduct_unit(obj.getString("productUnit"));
                                    dataModel.setProduct_rate(obj.getString("productRate"));
                                    dataModel.setProduct_img_path(obj.getString("productImagePath"));
                                    dataModel.setP_id(obj.getString("pId"));
                                    dataModel.setOi_id(obj.getString("oiId"));
                                    dataModel.setQuantity(obj.getString("orderItemQuantity"));


                                    //adding the product to cart list
                                    dataModelArrayList.add(dataModel);
                                }
                                linearLayout.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                                cart_item_recyclerview.setLayoutManager(new LinearLayoutManager(Addtocard.this));
                                // A new adapter is built over the freshly parsed list, with this
                                // activity as its context.
                                cart_item_recyclerview.setAdapter(new AddtoCardAdapter(dataModelArrayList, Addtocard.this));

                            } else {
                                // The footer is hidden, so the place-order button inside it cannot
                                // be reached with an empty cart.
                                linearLayout.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Maps the error to a toast in the same way as the invoice request, after
                    // dismissing the dialog.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Dismissing the progressdialog on response
                        ProgressDialog.removeSimpleProgressDialog();

                        //Displaying the error as toast
                        String errorMessage = null;

                        // Connection and authentication failures share one message. A timeout gets
                        // its own wording.
                        if (error instanceof NetworkError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof AuthFailureError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errorMessage = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMessage = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMessage = "No Internet Connection! Please check your internet connection.";
                        }

                        // Only unlisted error types fall through to reading the server's JSON
                        // error body.
                        if (errorMessage == null) {
                            try {
                                // Decodes the error body as UTF-8 before parsing it as a JSON
                                // object.
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(responseBody);
                                    errorMessage = jsonObj.optString("message");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errorMessage = "JSONException:" + e;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    errorMessage = "NullPointerException:" + e;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                errorMessage = "UnsupportedEncodingException:" + e;
                            } catch (NullPointerException e) {
                                errorMessage = "NullPointerException:" + e;
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMessage = "Exception:" + e;
                            }

                        }
                        //Showing toast
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }


                });

        //Adding request to the queue
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Any id not listed is ignored.
        switch (v.getId()) {
            case R.id.placeorder:

                // read the notes the user typed before placing the order
                message = addNotes.getText().toString();
                // The notes travel to the terms screen as the "userNotes" extra, not through
                // preferences.
                Intent i= new Intent(Addtocard.this,TermsAndConditionActivity.class);
                i.putExtra("userNotes",message);
                // The cart stays on the back stack, so pressing back from the terms screen returns
                // here.
                startActivity(i);

                break;

            // "Start shopping" and the back button behave the same way. Both open the home screen
            // and finish this one, which removes the cart from the back stack.
            case R.id.startshopping:
                startActivity(new Intent(Addtocard.this, HomeActivity.class));
                finish();

                break;

            case R.id.addCartBackBtn:
                startActivity(new Intent(Addtocard.this, HomeActivity.class));
                finish();

                break;




        }
    }

    /**
     * Asks whether the user has a saved address. It opens the add-address screen only when the
     * answer is exactly "no", and the address picker for any other value. No progress dialog is
     * shown for this request.
     */
    private void checkAddressApi() {

        String uId = pref.getString("uId", null);
        String basepoint= String.format(getResources().getString(R.string.url_string));
        String url = basepoint+"/users/isUserAddressSaved/"+uId;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A missing "isUserAddressSaved" key throws JSONException, and then no
                            // screen is opened.
                            String checkAddress = response.getString("isUserAddressSaved");

                            // equals is case-sensitive, so "No" or "NO" leads to the address
                            // picker.
                            if (checkAddress.equals("no")){
                                startActivity(new Intent(Addtocard.this, AddtoDeliveryAdd.class));

                            }else {
                                startActivity(new Intent(Addtocard.this, SelectAddressActivity.class));
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // There is no dialog to dismiss here. The handler only builds the toast text.
                    @Override
                    public void onErrorResponse(VolleyError error) {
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

                        // As in the loaders, the server's "message" field is used only when no
                        // known error type matched.
                        if (message == null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(responseBody);
                                    message = jsonObj.optString("message");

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
                        //Showing toast
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                });

        //Adding request to the queue
        mRequestQueue.add(stringRequest);


    }

    /**
     * Posts an order built from nine values kept in preferences. Any value missing from
     * preferences is null.
     */
    private void placeorderApi() {

        JSONObject jsonParams = new JSONObject();
        String osId = pref.getString("osId", null);
        String orderNo = pref.getString("orderNo", null);
        String invoiceNo = pref.getString("invoiceNo", null);
        String userId = pref.getString("userId", null);
        String paymentOption = pref.getString("paymentOption",null);
        String deliveryCharges = pref.getString("deliveryCharges",null);
        String total =pref.getString("total", null);
        String note = pref.getString("note",null);
        String invoiceStatus = pref.getString("invoiceStatus", null);

        // With Android's org.json, put with a null value removes the key. Missing preference
        // values are therefore left out of the body rather than sent as null.
        try {
            jsonParams.put("osId",osId);
            jsonParams.put("orderNo",orderNo);
            jsonParams.put("invoiceNo",invoiceNo);
            jsonParams.put("userId", userId);
            jsonParams.put("paymentOption",paymentOption);
            jsonParams.put("deliveryCharges",deliveryCharges);
            jsonParams.put("total",total);
            jsonParams.put("note",note);
            jsonParams.put("invoiceStatus",invoiceStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full request body before sending.
        Log.d("jsonParams",jsonParams.toString());

        String basepoint= String.format(getResources().getString(R.string.url_string));
        String url = basepoint+"/users/create";
        // The JSON body is sent as a POST to the /users/create path under the base address.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url,jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success is reported whatever the response body contains. The user is
                        // then sent home and this activity finished.
                        Toast.makeText(getApplicationContext(), "Oder Placed Successfully", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(Addtocard.this, HomeActivity.class));
                        finish();


                    }
                },
                new Response.ErrorListener() {
                    // Same error-to-toast mapping as the other requests. No dialog is open for
                    // this call.
                    @Override
                    public void onErrorResponse(VolleyError error) {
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

                        // Falls back to the server's "message" field, or to the exception text if
                        // the body cannot be read.
                        if (message == null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(responseBody);
                                    message = jsonObj.optString("message");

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
                        //Showing toast
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });

        //Adding request to the queue
        mRequestQueue.add(stringRequest);


    }
}
