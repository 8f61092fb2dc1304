/*
 * Lists the products of one category named in the launching intent. onCreate sets up list dividers
 * and sends a single GET request. Its JSON array is parsed into products, each with its
 * unit-and-price combinations, and handed to a ProductListAdapter. Each parsed product's id is
 * also written to preferences under "pId", so the last product's id is what stays stored. Request
 * failures become a short toast.
 */
package com.seldetec.fynapp.Activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.seldetec.fynapp.Adapters.ProductListAdapter;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProductCombination;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryWiseProductActivity extends AppCompatActivity {
    /**
     * Rebuilt on each non-empty response and then handed to the adapter.
     */
    ArrayList<Product> productArrayList;
    private static ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private ProductListAdapter rvAdapter;
    String categoryName;
    SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorywise_product);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.nutsrecycleview);
        pref = getApplicationContext().getSharedPreferences("Grannybasket_Pref", MODE_PRIVATE);

        // The name serves as the title and goes, encoded, into the request path; if the extra is
        // absent, the path ends in the literal text "null".
        categoryName=getIntent().getStringExtra("categoryName");

        // The raw category name is shown as the title. Encoding happens only in the URL.
        setActionBarTitle(categoryName);

        // The vertical divider uses the line_divider drawable instead of the default one.
        DividerItemDecoration itemDecor = new DividerItemDecoration( recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecor);

        fetchingJSON();

    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void fetchingJSON() {

        String basepoint= String.format(getResources().getString(R.string.url_string));
        // Uri.encode escapes spaces and reserved characters. For example, "Dry Fruits" becomes
        // "Dry%20Fruits" in the path.
        String url =basepoint+ "/products/getProductsListCategoryWise/" + Uri.encode(categoryName);

        // Shown before the request is queued. Both callbacks dismiss it.
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(getApplicationContext(), "Loading...", "Loading Data", false);
        JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {

                    Log.d("strrrrr",">>"+response);

                    try {
                        // Dismissed before parsing, so a parse failure still closes the dialog.
                        com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog(); //Dismissing the progress dialog
                        // An empty array leaves the list without an adapter and shows no message.
                        if (response.length()>0){
                            //Parsing each json object and setting up the item recyclerview
                            productArrayList = new ArrayList<Product>();
                            for (int i=0; i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                Product product = new Product();

                                product.setProduct_name(jsonObject.getString("productName"));
                                product.setDescription(jsonObject.getString("description"));
                                product.setImgURL(jsonObject.getString("imagePath"));
                                product.setP_id(jsonObject.getString("pId"));
                                product.setDiscountper(jsonObject.getString("discountTagline"));

                                // Every product must have a productCombinationList array.
                                // Otherwise the JSONException stops parsing and no adapter is
                                // attached.
                                JSONArray arrayUnits = jsonObject.getJSONArray("productCombinationList");
                                for (int j=0; j<arrayUnits.length();j++){

                                    ProductCombination pCombination = new ProductCombination();
                                    JSONObject jsonObjectUnits = arrayUnits.getJSONObject(j);
                                    Log.d("response",jsonObjectUnits.toString());
                                    // Unit, prices and quantity are stored as text, exactly as
                                    // received.
                                    pCombination.setUnits(jsonObjectUnits.getString("unit"));
                                    pCombination.setSellling_price(jsonObjectUnits.getString("sellingPrice"));
                                    pCombination.setMarket_price(jsonObjectUnits.getString("marketPrice"));
                                    pCombination.setQuantity(jsonObjectUnits.getString("quantity"));
                                    // Each combination is added to its product in the order the
                                    // array lists them.
                                    product.addToProductCombList(pCombination);

                                }


                                productArrayList.add(product);
                                // Written once per product with a synchronous commit. With three
                                // products, "pId" ends holding the third product's id. Writes made
                                // before a parse failure remain saved.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("pId", jsonObject.getString("pId"));
                                editor.commit();

                            }
                            // Only reached when every element parsed without error.
                            setupRecycler();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, e -> {
            // Dismisses the dialog first, then maps the error type to a toast message. Only
            // unlisted types fall through to the server's JSON body.
            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
            String message = null;

            if (e instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (e instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (e instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (e instanceof NoConnectionError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (e instanceof TimeoutError) {
                message = "No Internet Connection! Please check your internet connection.";
            }

            // The server's "message" field is used when no known error type matched. optString
            // gives an empty string when it is absent.
            if (message == null) {
                try {
                    // networkResponse is null when no reply arrived. The NullPointerException
                    // catch then supplies the text.
                    String responseBody = new String(e.networkResponse.data, "utf-8");
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(responseBody);
                        message = jsonObj.optString("message");

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        message = "JSONException:" + ex;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        message = "NullPointerException:" + ex;
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    message = "UnsupportedEncodingException:" + ex;
                } catch (NullPointerException ex) {
                    message = "NullPointerException:" + ex;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    message = "Exception:" + ex;
                }

            }
            //Showing toast
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        });
        // Queued through the singleton's helper rather than a queue kept in a field.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    private void setupRecycler() {

        // A new adapter is built on each call, with this activity as its context.
        rvAdapter= new ProductListAdapter( productArrayList, this);
        recyclerView.setAdapter(rvAdapter);
        // Vertical list in normal, not reversed, order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }
}
