/*
 * Shows the order history of the user whose uId is stored in shared preferences. It requests that
 * user's order summaries and parses each one into a Product holding invoice, totals and a split
 * date and time. OrderHistoryAdapter shows them, or a UtilityAdapter placeholder is shown when the
 * reply is empty. Swipe-to-refresh sends no new request: it rebuilds the adapter from the list
 * already loaded, or shows the placeholder if none was loaded. A failure is shown as a toast whose
 * text comes from the error type or from the server's JSON message.
 */
package com.seldetec.fynapp.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.seldetec.fynapp.Adapters.OrderHistoryAdapter;
import com.seldetec.fynapp.Adapters.UtilityAdapter;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProgressDialog;
import com.seldetec.fynapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment {

    /**
     * Pulling down only rebuilds the adapter from data already held.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private UtilityAdapter uAdapter;
    /**
     * Null until a non-empty reply arrives. The refresh listener uses this to choose between the
     * order list and the placeholder.
     */
    ArrayList<Product> productArrayList;
    private OrderHistoryAdapter rvAdapter;
    SharedPreferences pref;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_order_history, container, false);
		setActionBarTitle();

        // The layout must contain both this refresh layout and the recycler view below.
        swipeRefreshLayout = view.findViewById(R.id.simpleSwipeRefreshLayout);
        recyclerView = view.findViewById(R.id.oderhistoryadapter);
        pref = getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        // The request runs once per view creation; refreshing does not repeat it.
        fetchingJSON();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once, because the refresh does no network work.
            swipeRefreshLayout.setRefreshing(false);
            if(productArrayList != null)
            {
                setupRecycler();
            }
            else {

                // utility adapter when no order is placed
                setupUtilityRecycler();
            }
        });
        return view;
    }

    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Order History");
    }

    
    private void fetchingJSON() {

        // If no uId was stored, the concatenated path ends in the text "null".
        String uId = pref.getString("uId", null);

        // The user id is the last path segment of the order summary endpoint.
        final String url = String.format(getResources().getString(R.string.url_string)) + "/order_summary/getUserOrderSummary/" + uId;

        // The dialog opened here is removed in both listeners.
        ProgressDialog.showSimpleProgressDialog(getActivity(), "Loading...", "Loading Data",false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, response -> {

            Log.d("strrrrr", ">>" + response);
            try {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                ProgressDialog.removeSimpleProgressDialog();
                // An empty array means the user has no orders and gets the placeholder view.
                if (response.length() > 0) {

                    // A fresh list, so repeated loads do not duplicate orders.
                    productArrayList = new ArrayList<>();

                    for (int i = 0; i < response.length(); i++) {

                        JSONObject order_history_Object = response.getJSONObject(i);

                        Product productOrder = new Product();

                        // Each field below is read with getString, so a missing key throws
                        // JSONException and abandons the whole list.
                        productOrder.setInvoiceNo(order_history_Object.getString("invoiceNo"));
                        productOrder.setOrderNo(order_history_Object.getString("orderNo"));
                        productOrder.setInvoiceStatus(order_history_Object.getString("invoiceStatus"));
                        productOrder.setTotalprice(order_history_Object.getString("total"));
                        String timedata = order_history_Object.getString("createdAt");
                        productOrder.setCustomerId(order_history_Object.getString("customerId"));
                        productOrder.setNoOfItems(order_history_Object.getString("noOfItems"));
                        productOrder.setSubTotal(order_history_Object.getString("subTotal"));
                        productOrder.setDeliveryCharges(order_history_Object.getString("deliveryCharges"));
                        // createdAt is split by position. From "yyyy-MM-ddTHH:mm:ss…", chars 0–9
                        // give "yyyy-MM-dd" and chars 11–18 give "HH:mm:ss", after the
                        // separator. A value shorter than 19 chars throws
                        // StringIndexOutOfBoundsException, which the JSONException handler does
                        // not catch.
                        productOrder.setDatatime(timedata.substring(0, 10)); //date format
                        productOrder.setTime(timedata.substring(11, 19)); //time format

                        // Orders keep the order in which the server returned them.
                        productArrayList.add(productOrder);
                    }
                    setupRecycler();

                }
                else {
                    //utility adapter when no order is placed
                    setupUtilityRecycler();
                }

            } catch (JSONException e) {
                // After a parse failure neither adapter is set; a later swipe can still show
                // whatever the list held.
                e.printStackTrace();
            }

        }, error -> {
            // Removes the loading dialog that fetchingJSON opened.
            ProgressDialog.removeSimpleProgressDialog();
            String errorMessage = null;
            // The branches are tested in order and the first matching type sets the text.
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
            else {
                // For other error types, the server's JSON body is read and its "message" field is
                // shown.
                try
                {
                    // With no network response on the error, the NullPointerException branch below
                    // sets the message.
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
        });
        // The app's one request queue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    // utility adapter when no order is placed
    private void setupUtilityRecycler() {

        // Built with fixed texts each time it is needed, replacing any adapter that was set
        // before.
        uAdapter = new UtilityAdapter(getActivity(),"Award","No Ordered Yet ");
        recyclerView.setAdapter(uAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    /**
     * Creates a new OrderHistoryAdapter over the current list. The refresh listener calls it only
     * when that list is non-null.
     */
    private void setupRecycler() {

        // Proceeds when either the host activity or the context is present.
        if (getActivity() != null || getContext() != null) {
            rvAdapter = new OrderHistoryAdapter(getActivity(), productArrayList);
            recyclerView.setAdapter(rvAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

           // Notify the adapter that the list has changed

            rvAdapter.notifyDataSetChanged();
        }

    }
}
