/*
 * Builds the home screen: an image slider filled from the merchant details endpoint, and a product
 * list filled from the products endpoint, with a search box in the action bar that narrows the
 * list by name prefix. onCreateView starts both GET requests through the app's shared Volley
 * queue. Their listeners run later and build the slider slides and the recycler adapter. The
 * product listener stores the parsed products in productArrayList and creates rvAdapter, and the
 * search listener reads both of them, so filtering has an effect only after a non-empty product
 * reply has arrived. A failure in either request is shown as a short toast.
 */
package com.seldetec.fynapp.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Adapters.ProductListAdapter;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProductCombination;
import com.seldetec.fynapp.R;

import ir.apend.slider.model.Slide;
import ir.apend.slider.ui.Slider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Receives its three slides once the merchant details reply arrives.
     */
    Slider slider;
    private static ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private ProductListAdapter rvAdapter;
    RequestQueue mRequestQueue;
    /**
     * The full, unfiltered product list. It is null until the first non-empty product reply, and
     * each reply replaces it rather than adding to it, so every search filters from the complete
     * list.
     */
    ArrayList<Product> productArrayList;
    /**
     * Assigned in onAttach and used by the product error listener as the toast context.
     */
    public HomeActivity activity;
    /**
     * Opened in onCreateView; the product listener writes the last product's pId into it.
     */
    SharedPreferences pref;
    SearchView searchView;

    public HomeFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Without this call onCreateOptionsMenu is never invoked, and the search item would not
        // appear.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.homeryclerview);
        // The app's one request queue; the slider request goes through this field.
        mRequestQueue = MySingleton.getInstance(getActivity()).getRequestQueue();
        // Casts the host to AppCompatActivity and uses its support action bar, so the host must be
        // one and must have that bar.
        setActionBarTitle();
        // The other fragments open the same file name, so the values written here are visible to
        // them.
        pref = getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        if(getActivity()!=null || !getActivity().equals("null"))
        {

            // Starts the product request; its listener later fills productArrayList and the
            // recycler.
            productListApi();

        }
        slider =view.findViewById(R.id.slider);

        // Runs after slider is assigned, because the response listener writes its slides into that
        // field.
        getSliderApi();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        // The divider image comes from R.drawable.line_divider and replaces the default divider.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity().getBaseContext(), R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; any other host throws ClassCastException here.
        this.activity = (HomeActivity) activity;
    }

    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // R.menu.home must contain action_search, or findItem returns null and the next lines
        // throw.
        getActivity().getMenuInflater().inflate(R.menu.home, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

        // The action view is taken to be the support SearchView, matching the import.
        searchView = (SearchView) myActionMenuItem.getActionView();
        // Walks the whole SearchView tree and turns every TextView white, including the query
        // field.
        changeSearchViewTextColor(searchView);
        EditText searchEditText
                = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // The hint is white too, so it stays readable on the same background as the query text.
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // On submit the view is closed and collapsed. Returning false leaves the submit to
                // the SearchView's default handling.
                if( ! searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s)
            {
                // filter recycler view when text is changed
                // productArrayList and rvAdapter are set only after a non-empty product response:
                // until then there is nothing to filter.
                if (rvAdapter == null) {
                    return false;
                }

                // Each keystroke filters the full list again, so deleting characters widens the
                // results again.
                List<Product> filterproduct = filter(productArrayList, s);
                // The cast holds because filter always returns an ArrayList.
                rvAdapter.setFilter((ArrayList<Product>) filterproduct);
                return true;
            }
        });
    }

    /**
     * Keeps the products whose name starts with the query, comparing both in lower case, in their
     * original order, in a new list. For example, the query "Ap" keeps "apple" and "Apricot" but
     * not "Pineapple". An empty query keeps every product, since every string starts with "".
     */
    private List<Product> filter(List<Product> products, String query) {
        String lowerCaseQuery = query.toLowerCase();

        final List<Product> filteredproductList = new ArrayList<>();
        for (Product productModel : products) {

            final String text = productModel.getProduct_name().toLowerCase();

            if (text.startsWith(lowerCaseQuery)) {
                filteredproductList.add(productModel);
            }
        }
        return filteredproductList;
    }

    /**
     * Searches depth first. A TextView is recolored and ends that branch, while a ViewGroup
     * recurses into each child. Views of any other kind are left unchanged.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    private void productListApi() {
        // The endpoint is the base address from the url_string resource followed by the products
        // path.
        final String url = String.format(getResources().getString(R.string.url_string)) + "/products/getAll";

        // The dialog opened here is removed in the response listener and in the error listener
        // alike.
        com.seldetec.fynapp.Model.ProgressDialog.showSimpleProgressDialog(getActivity(), "Loading..", "Loading Data",false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {

                    Log.d("strrrrr", ">>" + response);
                    try {
                        // The dialog is dismissed before parsing, so it closes even when a
                        // JSONException cuts parsing short.
                        com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();

                        // An empty array changes nothing: the list, the adapter and the search
                        // stay as they were.
                        if (response.length() > 0) {
                            // The reply may come after the fragment has detached; the parse is
                            // then skipped.
                            if(getActivity() != null)
                            {
                                // A fresh list, so a repeated request does not duplicate entries.
                                productArrayList = new ArrayList<>();

                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject productObject = response.getJSONObject(i);

                                    Product product = new Product();

                                    product.setProduct_name(productObject.getString("productName"));
                                    product.setDescription(productObject.getString("description"));
                                    product.setImgURL(productObject.getString("imagePath"));
                                    product.setP_id(productObject.getString("pId"));
                                    product.setDiscountper(productObject.getString("discountTagline"));

                                    // Each element of productCombinationList becomes one
                                    // ProductCombination of this product. If this key or any other
                                    // is missing, a JSONException ends the whole parse before
                                    // setupRecycler runs.
                                    JSONArray productComboArray = productObject.getJSONArray("productCombinationList");
                                    for(int j=0;j<productComboArray.length();j++) {

                                        ProductCombination productCombination = new ProductCombination();
                                        JSONObject jsonObject = productComboArray.getJSONObject(j);
                                        Log.d("response",jsonObject.toString());
                                        productCombination.setUnits(jsonObject.getString("unit"));
                                        productCombination.setSellling_price(jsonObject.getString("sellingPrice"));
                                        productCombination.setMarket_price(jsonObject.getString("marketPrice"));
                                        productCombination.setQuantity(jsonObject.getString("quantity"));
                                        product.addToProductCombList(productCombination);
                                    }

                                    productArrayList.add(product);

                                    // The pId key is overwritten for each product, so after the
                                    // loop it holds the last product's id. With three products it
                                    // ends up holding the third product's pId.
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("pId",productObject.getString("pId"));
                                    editor.commit();
                                }
                                // Runs once, after every product has been parsed.
                                setupRecycler();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
            // Removes the loading dialog that productListApi opened.
            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
            String message = "";

            // The branches are tested in order and the first matching type sets the text. Types
            // not listed leave the message empty.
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
            } else if (error instanceof ServerError) {
                message = "server error";
            } else if (error instanceof AuthFailureError) {
                message = "server error";
            }
            // Uses the activity reference kept by onAttach, not getActivity().
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


        });
        // Queued on the same singleton queue that onCreateView stored in mRequestQueue.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }


    private void getSliderApi() {

        // Merchant details supply the three slider image paths.
        final String url = String.format(getResources().getString(R.string.url_string)) + "/merchant/getDetails/";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {

                        if(getActivity() != null) {

                            // The three path keys are read before any slide is built, so a missing
                            // key throws before slides are added and the slider stays empty.
                            String sliderpath1 = response.getString("sliderOnePath");
                            String sliderpath2 = response.getString("sliderTwoPath");
                            String sliderpath3 = response.getString("sliderThreePath");
                        List<Slide> slideList = new ArrayList<>();

                            // Slides get ids 0, 1 and 2 in reply order, and all three use the
                            // slider_image_corner dimension.
                            slideList.add(new Slide(0,
                                    sliderpath1,
                                    getResources().getDimensionPixelSize(R.dimen.slider_image_corner)));

                            slideList.add(new Slide(1,
                                    sliderpath2,
                                    getResources()
                                            .getDimensionPixelSize(R.dimen.slider_image_corner)));
                            slideList.add(new Slide(2,
                                    sliderpath3,
                                    getResources()
                                            .getDimensionPixelSize(R.dimen.slider_image_corner)));


                            slider.setItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position,
                                                        long id) {

                                }
                            });
                            // The slides are added as one list after all three are built.
                            slider.addSlides(slideList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            com.seldetec.fynapp.Model.ProgressDialog.removeSimpleProgressDialog();
            String errorMessage = null;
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
                // For any other error type, the server's JSON body is read and its "message" field
                // is shown. optString returns an empty string if the field is absent.
                try
                {
                    // When the error carries no network response, the NullPointerException branch
                    // below sets the message.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject data = new JSONObject(responseBody);
                    errorMessage = data.optString("message");
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                    errorMessage = "JSONException" + ":" + e1;
                } catch (UnsupportedEncodingException e1) {
                    errorMessage = "UnsupportedEncodingException" + ":" + e1;
                    e1.printStackTrace();
                }
                catch (NullPointerException e1) {
                    errorMessage = "NullPointerException" + ":" + e1;
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                    errorMessage = "Exception" + ":" + e1;
                }
            }
            // The reply can come after the fragment has detached, when there is no activity
            if (getActivity() != null) Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        });
        // Goes directly to the queue fetched in onCreateView, which is the same singleton queue.
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Creates a new adapter over the current productArrayList. Search later feeds filtered lists
     * into this adapter through setFilter.
     */
    private void setupRecycler() {
        if(getActivity() != null)
        {
            // The adapter is rebuilt on each successful reply, replacing any earlier one.
            rvAdapter = new ProductListAdapter(productArrayList,getActivity());
            recyclerView.setAdapter(rvAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }

    }
}
