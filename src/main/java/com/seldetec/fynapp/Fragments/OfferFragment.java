/*
 * Shows the offer list. onCreateView requests all offer products from the server. The response
 * listener turns each array element into a Product with one ProductCombination, whose size and
 * price fields come from that same element, and then shows the list through ProductListAdapter. A
 * progress dialog opens before the request, and each listener removes it. A failure becomes a
 * toast: the text comes from the error type or, for other error types, from the server's JSON
 * "message" field.
 */
package com.seldetec.fynapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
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

public class OfferFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Null until a non-empty reply; each reply replaces it with a new list.
     */
    ArrayList<Product> productArrayList;
    private ProductListAdapter productListAdapter;
    SharedPreferences pref;
    public static ProgressDialog mProgressDialog;

    public OfferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offer, container, false);

        // Opens the same preferences file as the other fragments, so the quantity and pId written
        // below can be read elsewhere.
        pref = getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);

        recyclerView = view.findViewById(R.id.offerRecycleView);

        setActionBarTitle();

        // The request runs only while the fragment has a host activity.
        if(getActivity() != null)
        {
            getOffersApi();
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity().getBaseContext(), R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        return view;
    }


    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Offers");
    }


    private void getOffersApi() {

        // The endpoint is the base address from the url_string resource followed by the offers
        // path.
        final String url = String.format(getResources().getString(R.string.url_string)) + "/offers/getAllOfferProducts";


        // The dialog opened here is removed in the response listener and in the error listener.
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(getActivity(), "Loading...", "Loading data",false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("strrrrr", ">>" + response);
                        try {
                            // The dialog is dismissed before parsing, so it closes even when
                            // parsing throws.
                            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                            // An empty array leaves the recycler with no adapter.
                            if (response.length() > 0) {

                                productArrayList = new ArrayList<>();

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject productObject = response.getJSONObject(i);

                                    Product productOffer = new Product();

                                    productOffer.setProduct_name(productObject.getString("productName"));
                                    productOffer.setDescription(productObject.getString("description"));
                                    productOffer.setImgURL(productObject.getString("imagePath"));
                                    productOffer.setP_id(productObject.getString("pId"));
                                    productOffer.setDiscountper(productObject.getString("discountTagline"));
                                    // Inserting at index i appends, because the list already holds
                                    // exactly i items at this point.
                                    productArrayList.add(i, productOffer);
                                    // An offer is one size of its product: its one combination.
                                    productOffer.addToProductCombList(new ProductCombination());

                                    // Unit, prices and quantity are read from the offer object
                                    // itself, not from a nested list as on the home screen.
                                    for(ProductCombination productCombination : productOffer.getProductCombList())
                                    {
                                        productCombination.setUnits(productObject.getString("unit"));
                                        productCombination.setSellling_price(productObject.getString("sellingPrice"));
                                        productCombination.setQuantity(productObject.getString("quantity"));
                                        productCombination.setMarket_price(productObject.getString("marketPrice"));
                                    }

                                    // Both keys are overwritten on each pass, so after the loop
                                    // they hold the last offer's values. For example, with two
                                    // offers they hold the second offer's quantity and pId.
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("quantity",productObject.getString("quantity"));
                                    editor.putString("pId",productObject.getString("pId"));
                                    editor.commit();
                                }
                                // Runs once, after every offer has been parsed.
                                setupRecycler();
                            }
                        } catch (JSONException e) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Removes the loading dialog that getOffersApi opened.
                com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
                String errorMessage = null;
                // The branches are tested in order and the first matching type sets the text.
                if (error instanceof NetworkError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorMessage = "No Internet Connection! Please check your internet connection.";
                }
                else {
                    // For other error types, the server's JSON body is read and its "message"
                    // field is shown.
                    try
                    {
                        // With no network response on the error, the NullPointerException branch
                        // below sets the message.
                        String responseBody = new String(error.networkResponse.data, "utf-8");
                        JSONObject data = new JSONObject(responseBody);
                        errorMessage = data.optString("message");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSONException" + ":" + e;
                    } catch (UnsupportedEncodingException e) {
                        errorMessage = "UnsupportedEncodingException" + ":" + e;
                        e.printStackTrace();
                    }
                    catch (NullPointerException e) {
                        errorMessage = "NullPointerException" + ":" + e;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "Exception" + ":" + e;
                    }
                }
                // The reply can come after the fragment has detached, when there is no context
                if (getContext() != null) Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        // The app's one request queue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Creates a new adapter over the current productArrayList, with a vertical list layout, while
     * the fragment still has a host.
     */
    private void setupRecycler() {
        if(getActivity() != null)
        {
            productListAdapter = new ProductListAdapter(productArrayList,getActivity());
            recyclerView.setAdapter(productListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

    }

}
