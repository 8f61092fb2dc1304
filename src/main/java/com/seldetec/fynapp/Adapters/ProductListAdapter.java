/*
 * Shows products in a RecyclerView, one rv_one row each, and lets the user put them in a cart kept
 * on the server. onBindViewHolder fills a row's image, name, description and discount badge, plus
 * a spinner listing the product's combinations. Each holder's listeners read the row's current
 * position and spinner choice, then POST to order_item/addItem, incrItem or decrItem under the
 * base URL from R.string.url_string. The request queue and the SharedPreferences holding the user
 * id are adapter fields; onCreateViewHolder sets them and every holder's handlers read them.
 * Volley responses swap the row's add button for +/- controls or show the server's item count,
 * failures end in a Toast, and setFilter swaps the list shown.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Activities.Product_details;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProductCombination;
import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ContactViewHolder> {
    /**
     * Passed to each holder, and also used to build the spinner adapters and to start the details
     * screen.
     */
    Context ctx;
    private ArrayList<Product> productArrayList;
    /**
     * Overwritten with the R.id.cart_badge lookup of each holder as it is constructed, so it
     * refers to the latest row created.
     */
    TextView textCartItemCount;
    int mCartItemCount=0;
    /**
     * Holds the last orderItemQuantity returned by an increment; it is shared by all rows, and
     * decrement responses use a local of the same name instead.
     */
    String Quantity;
    /**
     * Set in onCreateViewHolder, which runs before any row exists to be clicked; every cart
     * handler reads the stored "uId" from it.
     */
    SharedPreferences pref;
    /**
     * Volley queue that all three cart requests are added to; it is set alongside pref.
     */
    RequestQueue mRequestQueue;


    /**
     * The list is kept by reference, so the caller's later changes to it show after a notify call;
     * setFilter instead switches to a copy.
     */
    public ProductListAdapter(ArrayList<Product> productArrayList, Context ctx) {
        this.productArrayList = productArrayList;
        this.ctx = ctx;
    }


    /**
     * Holds one row's views plus the click handlers that open the details screen and make the
     * three cart calls; every handler looks up its product by the holder's current adapter
     * position in its productArrayList.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        /**
         * The constructor replaces this with its argument, and every bind replaces it again, so
         * this empty list is never read.
         */
        ArrayList<Product> productArrayList=new ArrayList<>();
        Context ctx;
        TextView product_name;
        TextView product_desc;
        TextView product_price;
        ImageView iv;
        TextView units;
        TextView quantity;
        TextView mrp;
        TextView Additem;
        TextView market_price;
        Spinner spinner;
        TextView productCount;
        LinearLayout linearLayout;
        ImageView addProduct;
        ImageView removeProduct;
        TextView discountper;

        public ContactViewHolder(View itemView, Context ctx, ArrayList<Product> productArrayList) {
            super(itemView);
            this.productArrayList = productArrayList;
            this.ctx = ctx;

            product_name = itemView.findViewById(R.id.product_name);

            product_desc = itemView.findViewById(R.id.product_short_desc);

            product_price = itemView.findViewById(R.id.selling_price2);
            iv = itemView.findViewById(R.id.product_details_images);

            Additem = itemView.findViewById(R.id.product_add);
            // This writes the adapter's field, not a holder field.
            textCartItemCount = itemView.findViewById(R.id.cart_badge);

            discountper=itemView.findViewById(R.id.discount);


            // Its selected index picks which combination the add request and the details screen
            // use.
            spinner = itemView.findViewById(R.id.spinnerOfferType);

            // Count shown between the +/- buttons; bind resets it to "1", and it is later set from
            // the server's orderItemQuantity after an increment or decrement.
            productCount=itemView.findViewById(R.id.product_qty12);
            // Container of the +/- controls, hidden until an add succeeds.
            linearLayout=itemView.findViewById(R.id.linear);
            addProduct=itemView.findViewById(R.id.addProduct);
            removeProduct=itemView.findViewById(R.id.subProduct);




            // Taps on the add, + and - buttons go to their own listeners below; other taps on the
            // row reach onClick and open the details screen.
            itemView.setOnClickListener(this);
            // Add button: sends the product plus the chosen combination's quantity and unit to
            // order_item/addItem.
            itemView.findViewById(R.id.product_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToCardApi();

                }

                // Builds the JSON body from the stored user id, the product at this row's position
                // and the spinner's combination, then queues a POST whose callbacks update this
                // row. For example, product "p7" with a combination of quantity "500" and unit "g"
                // selected sends {"uId":"u1","pId":"p7","productQuantity":"500","productUnit":"g"}
                // for a stored uId of "u1".
                private void AddToCardApi() {


                    JSONObject jsonParams = new JSONObject();
                    //put the parameters
                    try
                    {
                        // A missing "uId" gives null, and Android's JSONObject.put with a null
                        // value leaves that key out of the body.
                        String userId=pref.getString("uId", null);
                        // Read at click time, not bind time, so the product matches the row's
                        // current place in the list.
                        int pos = getAdapterPosition();
                        Product product = productArrayList.get(pos);


                        ArrayList<ProductCombination> productCombList = product.getProductCombList();
                        String unit = "";
                        String productQuantity = "";
                        // the combination picked in the row's spinner is sent
                        int selected = spinner.getSelectedItemPosition();
                        // An empty spinner reports -1, so a product without combinations is sent
                        // with empty quantity and unit strings.
                        if (selected >= 0) {
                            productQuantity = productCombList.get(selected).getQuantity();
                            unit = productCombList.get(selected).getUnits();
                        }
                        String productId = product.getP_id();


                        jsonParams.put("uId",userId);
                        jsonParams.put("pId", productId);
                        jsonParams.put("productQuantity",productQuantity);
                        jsonParams.put("productUnit",unit);
                    }
                    catch (JSONException e)
                    {
                        // A JSONException only stops the remaining puts; the request is still sent
                        // with whatever keys were already added.
                        e.printStackTrace();
                    }
                    Log.d("jsonParams", jsonParams.toString());


                    // String.format with no arguments returns the resource text unchanged unless
                    // it contains % sequences; the endpoint path is appended to that base.
                    String base_url = String.format(itemView.getResources().getString(R.string.url_string))+"/order_item/addItem";
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, base_url, jsonParams, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {

                                    // Volley delivers this on the main thread, so the views are
                                    // changed directly here: the add button is swapped for the +/-
                                    // controls.
                                    Toast.makeText(itemView.getContext(), "Product Added to Cart successfully", Toast.LENGTH_SHORT).show();
                                    Additem.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            },
                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            // errorDesc stays null only for error types not listed
                                            // below, such as a ServerError; the server's JSON body
                                            // then supplies the text.
                                            String errorDesc = null;
                                            //This indicates that the reuest has either time out or there is no connection
                                            if (error instanceof NetworkError
                                                    || error instanceof AuthFailureError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            }

                                            //Indicates error occurred
                                            else if (error instanceof ParseError) {
                                                errorDesc = "Parsing error! Please try again after some time!!";
                                            } else if (error instanceof NoConnectionError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            } else if (error instanceof TimeoutError) {
                                                errorDesc = "No Internet Connection! Please check your internet connection.";
                                            }

                                            // For example, a body of {"message":"Out of stock"}
                                            // shows "Out of stock", while a JSON body without
                                            // "message" shows an empty Toast because optString
                                            // returns "".
                                            if (errorDesc == null) {
                                                try {
                                                    // networkResponse is null when no response arrived;
                                                    // the NullPointerException thrown here is caught by
                                                    // the outer handler, giving "NullPointerException:"
                                                    // plus the exception text.
                                                    String responseBody = new String(error.networkResponse.data, "utf-8");
                                                    JSONObject jsonObject;
                                                    try {
                                                        jsonObject = new JSONObject(responseBody);
                                                        errorDesc = jsonObject
                                                                .optString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "JSONException:" + e;

                                                    } catch (NullPointerException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "NullPointerException:" + e;
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    errorDesc = "UnsupportedEncodingException:" + e;
                                                } catch (NullPointerException e) {
                                                    errorDesc = "NullPointerException:" + e;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    errorDesc = "Exception:" + e;
                                                }
                                            }
                                            // Every path above has set errorDesc by this point, so
                                            // each failure shows some text.
                                            Toast.makeText(itemView.getContext(), errorDesc, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                    // Nothing in the row changes until one of the listeners above runs.
                    mRequestQueue.add(jsObjRequest);
                }
            });
            // + button: asks the server to raise this product's cart quantity.
            itemView.findViewById(R.id.addProduct).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IncrementCartItemApi();
                }

                // Sends only uId and pId; the server's reply, not a local count, decides the
                // number shown.
                private void IncrementCartItemApi() {

                    int pos = getAdapterPosition();
                    Product product = productArrayList.get(pos);
                    String userId = pref.getString("uId", null);


                    String productId = product.getP_id();


                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("uId", userId);
                        jsonParams.put("pId", productId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("increresult", jsonParams.toString());


                    String base_url = String.format(itemView.getResources().getString(R.string.url_string)) + "/order_item/incrItem";
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, base_url, jsonParams, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // A reply without orderItemQuantity throws here, so the
                                        // counter keeps its text and no success Toast appears.
                                        Quantity = response.getString("orderItemQuantity");

                                        productCount.setText(Quantity);
                                        // This Toast uses the holder's ctx, while the error path
                                        // uses the row view's context.
                                        Toast.makeText(ctx, "Product Item Incremented Successfully", Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            String errorDesc = null;
                                            //This indicates that the reuest has either time out or there is no connection
                                            if (error instanceof NetworkError
                                                    || error instanceof AuthFailureError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            }

                                            //Indicates error occurred
                                            else if (error instanceof ParseError) {
                                                errorDesc = "Parsing error! Please try again after some time!!";
                                            } else if (error instanceof NoConnectionError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            } else if (error instanceof TimeoutError) {
                                                errorDesc = "No Internet Connection! Please check your internet connection.";
                                            }

                                            if (errorDesc == null) {
                                                try {
                                                    String responseBody = new String(error.networkResponse.data, "utf-8");
                                                    JSONObject jsonObject;
                                                    try {
                                                        jsonObject = new JSONObject(responseBody);
                                                        errorDesc = jsonObject
                                                                .optString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "JSONException:" + e;

                                                    } catch (NullPointerException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "NullPointerException:" + e;
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    errorDesc = "UnsupportedEncodingException:" + e;
                                                } catch (NullPointerException e) {
                                                    errorDesc = "NullPointerException:" + e;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    errorDesc = "Exception:" + e;
                                                }
                                            }
                                            Toast.makeText(itemView.getContext(), errorDesc, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                    mRequestQueue.add(jsObjRequest);
                }
            });
            // - button: works like the + button but calls order_item/decrItem.
            itemView.findViewById(R.id.subProduct).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrementCartItemApi();

                }

                // Sends the same body as the increment, uId and pId, but does not log it.
                private void decrementCartItemApi() {
                    int pos = getAdapterPosition();
                    Product product = productArrayList.get(pos);


                    String productId = product.getP_id();
                    String userId = pref.getString("uId", null);

                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("uId", userId);
                        jsonParams.put("pId", productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String base_url = String.format(itemView.getResources().getString(R.string.url_string)) + "/order_item/decrItem";
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest
                            (Request.Method.POST, base_url, jsonParams, new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {


                                    try {
                                        // This local hides the adapter's Quantity field, so
                                        // decrements leave that field as the last increment set
                                        // it.
                                        String Quantity = response.getString("orderItemQuantity");
                                        Toast.makeText(ctx, "Decrement Successfully", Toast.LENGTH_LONG).show();
                                        productCount.setText(Quantity);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            String errorDesc = null;
                                            //This indicates that the reuest has either time out or there is no connection
                                            if (error instanceof NetworkError
                                                    || error instanceof AuthFailureError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            }

                                            //Indicates error occurred
                                            else if (error instanceof ParseError) {
                                                errorDesc = "Parsing error! Please try again after some time!!";
                                            } else if (error instanceof NoConnectionError) {
                                                errorDesc = "Cannot connect to Internet...Please check your connection!";
                                            } else if (error instanceof TimeoutError) {
                                                errorDesc = "No Internet Connection! Please check your internet connection.";
                                            }

                                            if (errorDesc == null) {
                                                try {
                                                    String responseBody = new String(error.networkResponse.data, "utf-8");
                                                    JSONObject jsonObject;
                                                    try {
                                                        jsonObject = new JSONObject(responseBody);
                                                        errorDesc = jsonObject
                                                                .optString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "JSONException:" + e;

                                                    } catch (NullPointerException e) {
                                                        e.printStackTrace();
                                                        errorDesc = "NullPointerException:" + e;
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    errorDesc = "UnsupportedEncodingException:" + e;
                                                } catch (NullPointerException e) {
                                                    errorDesc = "NullPointerException:" + e;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    errorDesc = "Exception:" + e;
                                                }

                                            }
                                            Toast.makeText(itemView.getContext(), errorDesc, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                    mRequestQueue.add(jsObjRequest);
                }
            });
        }

        /**
         * Opens the detail screen for the tapped product. "quantity" (which holds the unit) and
         * "mrp" are those of the combination picked in the row's spinner; with no combinations
         * neither extra is set.
         */
        @Override
        public void onClick(View v) {
            // The adapter position indexes the holder's list, which bind keeps equal to the
            // adapter's current list.
            int pos = getAdapterPosition();
            Product product = productArrayList.get(pos);
            Intent intent = new Intent(ctx, Product_details.class);
            intent.putExtra("productName", product.getProduct_name());
            ArrayList<ProductCombination> productCombList = product.getProductCombList();
            // The spinner index is also the index into productCombList, because bind adds one
            // entry per combination in list order.
            int selected = spinner.getSelectedItemPosition();
            if (selected >= 0) {
                ProductCombination combination = productCombList.get(selected);
                String unit = combination.getUnits();

                intent.putExtra("quantity",unit);
                // The "mrp" extra is filled from the combination's selling price.
                intent.putExtra("mrp",combination.getSellling_price());

            }

            intent.putExtra("pro_description",product.getDescription());
            intent.putExtra("pId",product.getP_id());
            intent.putExtra("image",product.getImgURL());
            ctx.startActivity(intent);

        }
    }

    /**
     * Each call replaces mRequestQueue and pref, and every holder uses whichever values were set
     * last.
     */
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the root's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_one, parent, false);
        // The holder gets the adapter's context and the list current at creation time.
        ContactViewHolder cvh = new ContactViewHolder(v, ctx, productArrayList);
        mRequestQueue = MySingleton.getInstance(parent.getContext()).getRequestQueue();
        // The "uId" that the cart calls send is read from this preferences file.
        pref = parent.getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        return cvh;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactViewHolder, int position) {
        // The holder's clicks read the list shown now, which setFilter may have replaced.
        contactViewHolder.productArrayList = productArrayList;
        // The product comes from the adapter's list, the same one just given to the holder.
        Product product = productArrayList.get(position);
        String imgUrl = product.getImgURL();
        // Picasso loads asynchronously and cancels any earlier load into the same ImageView, so a
        // recycled row does not end up with the previous product's image.
        Picasso.get().load(imgUrl).into(contactViewHolder.iv);

        contactViewHolder.product_name.setText(product.getProduct_name());
        contactViewHolder.product_desc.setText(product.getDescription());
        // A recycled row may have shown another product's cart controls and count
        contactViewHolder.Additem.setVisibility(View.VISIBLE);
        contactViewHolder.linearLayout.setVisibility(View.GONE);
        contactViewHolder.productCount.setText("1");

        // A new adapter is built on each bind so the spinner lists only this product's
        // combinations.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);

        ArrayList<ProductCombination> productCombList = product.getProductCombList();
        for (ProductCombination combination : productCombList) {
            String unit = combination.getUnits();
            String quantity = combination.getQuantity();
            String sellingPrice = combination.getSellling_price();
            // Example: quantity "500", unit "g" and price "40" give "500g - Rs 40"; the same text
            // is copied to product_price when it is selected.
            spinnerArrayAdapter.add(quantity + unit + " - Rs " + sellingPrice);
        }
        // Setting a non-empty adapter selects position 0, and the listener then runs for it after
        // layout, filling product_price; with no combinations nothing is selected and
        // product_price is not set here.
        contactViewHolder.spinner.setAdapter(spinnerArrayAdapter);
        contactViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the spinner index, shadowing the row position passed to
                // onBindViewHolder.
                String label = parent.getItemAtPosition(position).toString();
                contactViewHolder.product_price.setText(label);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // The discount arrives as text, and the literal string "null" in any letter case hides the
        // badge: "NULL" hides it, while "10%" shows "10%".
        if (!productArrayList.get(position).getDiscountper().equalsIgnoreCase("null")) {
          String discount = productArrayList.get(position).getDiscountper();
          contactViewHolder.discountper.setText(discount);
            contactViewHolder.discountper.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.discountper.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list currently shown, which after setFilter is the filtered copy.
        return productArrayList.size();
    }
    /**
     * Copies filterlist, so the caller may reuse or change it afterwards; notifyDataSetChanged
     * rebinds the visible rows, which hands each holder the new list.
     */
    public void setFilter(ArrayList<Product> filterlist){
        productArrayList = new ArrayList<>();
        productArrayList.addAll(filterlist);
        notifyDataSetChanged();
    }


}
