/*
 * Binds cart rows (image, name, rate, unit, quantity) from a list of CartProduct and turns each
 * row's delete, plus and minus buttons into Volley requests to the server whose base address is
 * the url_string resource. The three handlers are anonymous listeners inside the holder. Each
 * reads the tapped row from the shared list by adapter position and sends through the adapter's
 * request queue; plus and minus also take the user id from the adapter's preferences, and
 * onCreateViewHolder sets both the queue and the preferences. On a successful response each
 * handler starts a new Addtocard and finishes the current activity, replacing the cart screen
 * rather than editing the list in place. Failures in all three go through the same logic, which
 * turns the Volley error type, or a "message" field in the error body, into a toast.
 */
package com.seldetec.fynapp.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.seldetec.fynapp.Activities.Addtocard;
import com.seldetec.fynapp.Model.CartProduct;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddtoCardAdapter extends RecyclerView.Adapter<AddtoCardAdapter.ContactViewHolder> {

    /**
     * Held by reference from the constructor and handed to every holder, so a position from
     * getAdapterPosition indexes the same entry here and in the click handlers.
     */
    private ArrayList<CartProduct> dataModelArrayList;
    /**
     * Passed to each holder, where it is the source for starting Addtocard and the activity that
     * gets finished.
     */
    Context ctx;
    SharedPreferences pref;
    /**
     * Null until the first onCreateViewHolder runs; the handlers need it set before any tap.
     */
    RequestQueue mRequestQueue;
    /**
     * Written only by the increment response with the server's orderItemQuantity and shared by all
     * rows; the decrement response uses a local of the same name instead.
     */
    String quantity;

    public AddtoCardAdapter(ArrayList<CartProduct> dataModelArrayList, Context ctx) {
        this.dataModelArrayList = dataModelArrayList;
        this.ctx = ctx;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; attaching it here
        // as well would give the view a parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);
        ContactViewHolder holder = new ContactViewHolder(view, ctx, dataModelArrayList);
        // The click handlers in every holder read mRequestQueue and pref from the adapter, so
        // these must be set before any row can be clicked. Setting them here, once per created
        // holder, ensures that. The queue is the app's one queue.
        mRequestQueue = MySingleton.getInstance(parent.getContext()).getRequestQueue();
        // The plus and minus handlers read "uId" from this preferences file; if nothing is stored
        // there they get null.
        pref = parent.getContext().getSharedPreferences("Grannybasket_Pref", Context.MODE_PRIVATE);
        return holder;
    }
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Picasso loads asynchronously and cancels any earlier load into the same ImageView, so a
        // recycled row does not end up with the previous product's image.
        Picasso.get().load(dataModelArrayList.get(position).getProduct_img_path()).into(holder.iv);
        holder.product_name.setText(dataModelArrayList.get(position).getProduct_name());
        holder.product_price.setText(dataModelArrayList.get(position).getProduct_rate());
        holder.units.setText(dataModelArrayList.get(position).getProduct_unit());
        holder.product_qty.setText(dataModelArrayList.get(position).getQuantity());
    }

    @Override
    public int getItemCount() {
        // An empty cart gives zero rows, so no handler can be reached.
        return dataModelArrayList.size();

    }

    /**
     * Holds one row's views and wires its three buttons; each handler looks up its product only at
     * tap time.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView product_name;
        TextView product_price;
        TextView units;
        ImageView Add, Sub, iv, removeitem;
        TextView product_qty;
        Context ctx;
        /**
         * The empty list created here is replaced in the constructor by the adapter's own list.
         */
        ArrayList<CartProduct> dataModelArrayList = new ArrayList<CartProduct>();

        public ContactViewHolder(final View itemView, Context ctx, ArrayList<CartProduct> dataModelArrayList) {
            super(itemView);

            this.dataModelArrayList = dataModelArrayList;
            this.ctx = ctx;

            product_name = itemView.findViewById(R.id.product_name123);
            product_price = itemView.findViewById(R.id.product_rate);
            units = itemView.findViewById(R.id.unit);
            iv = itemView.findViewById(R.id.product_img123);
            removeitem = itemView.findViewById(R.id.product_del);
            Add = itemView.findViewById(R.id.add11);
            product_qty = itemView.findViewById(R.id.product_qty123);


            // Taps on the row outside its buttons are sent to this holder's onClick.
            itemView.setOnClickListener(this);

            // Delete button. The product is found by the row's position at tap time rather than at
            // bind time, so it is still correct after rows above it have moved.
            itemView.findViewById(R.id.product_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItemFromCard();
                }
                private void removeItemFromCard() {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
                    // current position, for example while it is being removed, and get(-1) would
                    // throw. A tap must therefore reach a bound row.
                    int adapterPosition = getAdapterPosition();
                    CartProduct product = dataModelArrayList.get(adapterPosition);
                    // Removal is keyed by the order-item id, unlike plus and minus, which send the
                    // user and product ids.
                    String oi_id = product.getOi_id();
                    // The id goes into the path: with oi_id "42" the URL is the resource base
                    // followed by "/order_item/removeItem/42".
                    String url = String.format(itemView.getResources().getString(R.string.url_string)) + "/order_item/removeItem/" +oi_id;
                    // DELETE with no request body. Volley delivers both listeners on the main
                    // thread, so they can touch views and start activities directly.
                    JsonObjectRequest removeObjRequest = new JsonObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Toast.makeText(itemView.getContext(), "Item deleted successfully", Toast.LENGTH_SHORT).show();
                            // A new Addtocard is started before this one is finished, so the cart
                            // screen is replaced rather than updated in place. ctx must be an
                            // Activity for the cast below.
                            Intent intent = new Intent(ctx, Addtocard.class);
                            ctx.startActivity(intent);
                            ((Activity)ctx).finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Each of the four listed Volley error types gets fixed text;
                            // NetworkError and AuthFailureError share the same text. Any other
                            // type leaves message null and falls through to reading the response
                            // body below.
                            String message = null;
                            if (error instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof TimeoutError) {
                                message = "No Internet Connection! Please check your internet connection.";
                            }
                            if (message == null)
                            {
                                try
                                {
                                    // When no response arrived, networkResponse is null. The
                                    // resulting NullPointerException is caught by the outer catch,
                                    // not the inner one, so the toast shows the exception text and
                                    // no stack trace is printed.
                                    String body = new String(error.networkResponse.data, "utf-8");
                                    try
                                    {
                                        JSONObject data = new JSONObject(body);
                                        // optString returns an empty string when the body has no
                                        // "message" key, so the toast is blank in that case.
                                        message = data.optString("message");
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        message = "JSONException:"+e;
                                    }
                                    catch (NullPointerException e)
                                    {
                                        e.printStackTrace();
                                        message = "NullPointerException:"+e;
                                    }
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                    message = "UnsupportedEncodingException:"+e;
                                }
                                catch (NullPointerException e)
                                {
                                    message = "NullPointerException:"+e;
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                    message = "Exception:"+e;
                                }
                            }
                            // Every path above assigns message, including each catch, so the toast
                            // always has non-null text.
                            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The delete tap, like increment and decrement, uses the adapter-level queue.
                    mRequestQueue.add(removeObjRequest);
                }

            });


            // Plus button: asks the server to raise this product's quantity for the stored user.
            itemView.findViewById(R.id.add11).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    incrementCartItemApi();
                }

                private void incrementCartItemApi() {
                    int adapterPosition = getAdapterPosition();
                    CartProduct product = dataModelArrayList.get(adapterPosition);
                    String pId = product.getP_id();

                    // With no stored uId, the default null is passed to put, and org.json removes
                    // the key, so the body carries only pId.
                    String uId= pref.getString("uId", null);
                    // Unlike delete, the ids travel in the JSON body rather than the path; only
                    // the base plus "/order_item/incrItem" forms the URL.
                    String url = String.format(itemView.getResources().getString(R.string.url_string)) + "/order_item/incrItem";
                    JSONObject params = new JSONObject();
                    // put fails only for a null key or a non-finite number, and neither occurs
                    // with these literal keys and string values, so the catch only logs.
                    try {
                        params.put("uId", uId);
                        params.put("pId", pId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // POST with params as the body; the success listener expects an
                    // "orderItemQuantity" field.
                    JsonObjectRequest incrObjRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString throws if the field is absent, which skips both the
                                // text update and the screen restart. The exception is only
                                // logged, so the row keeps its old count.
                                quantity = response.getString("orderItemQuantity");
                                // The new count is shown at once, although the restart just below
                                // replaces the screen anyway.
                                product_qty.setText(quantity);

                                Intent intent = new Intent(ctx, Addtocard.class);
                                ctx.startActivity(intent);
                                ((Activity) ctx).finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Same error-to-message mapping as the delete handler, including the
                            // null networkResponse path.
                            String message = null;
                            if (error instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof TimeoutError) {
                                message = "No Internet Connection! Please check your internet connection.";
                            }
                            if (message == null)
                            {
                                try
                                {
                                    String body = new String(error.networkResponse.data, "utf-8");
                                    try
                                    {
                                        JSONObject data = new JSONObject(body);
                                        message = data.optString("message");
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        message = "JSONException:"+e;
                                    }
                                    catch (NullPointerException e)
                                    {
                                        e.printStackTrace();
                                        message = "NullPointerException:"+e;
                                    }
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                    message = "UnsupportedEncodingException:"+e;
                                }
                                catch (NullPointerException e)
                                {
                                    message = "NullPointerException:"+e;
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                    message = "Exception:"+e;
                                }
                            }
                            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();

                        }
                    });

                    // Uses the adapter-level queue set in onCreateViewHolder.
                    mRequestQueue.add(incrObjRequest);
                }
            });

            // Minus button: mirrors the plus handler against "/order_item/decrItem". No lower
            // bound is checked here; the count shown is whatever the server returns.
            itemView.findViewById(R.id.remove123).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    decrementCartItemApi();
                }

                private void decrementCartItemApi() {
                    int adapterPosition = getAdapterPosition();
                    CartProduct product = dataModelArrayList.get(adapterPosition);
                    String pId = product.getP_id();

                    // Same user-id lookup as the plus handler, with the same result when no uId is
                    // stored.
                    String uId= pref.getString("uId", null);
                    String url = String.format(itemView.getResources().getString(R.string.url_string)) + "/order_item/decrItem";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("uId", uId);
                        params.put("pId", pId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    JsonObjectRequest decrObjRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Declared as a local, so decrements leave the adapter-level
                                // quantity field unchanged.
                                String quantity = response.getString("orderItemQuantity");
                                product_qty.setText(quantity);

                                Intent intent = new Intent(ctx, Addtocard.class);
                                ctx.startActivity(intent);
                                ((Activity) ctx).finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Same mapping as the other two handlers; unknown error types fall
                            // through to the body's "message".
                            String message = null;
                            if (error instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof TimeoutError) {
                                message = "No Internet Connection! Please check your internet connection.";
                            }
                            if (message == null)
                            {
                                try
                                {
                                    // A missing networkResponse lands in the outer
                                    // NullPointerException catch, as in the delete handler.
                                    String body = new String(error.networkResponse.data, "utf-8");
                                    try
                                    {
                                        JSONObject data = new JSONObject(body);
                                        message = data.optString("message");
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        message = "JSONException:"+e;
                                    }
                                    catch (NullPointerException e)
                                    {
                                        e.printStackTrace();
                                        message = "NullPointerException:"+e;
                                    }
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                    message = "UnsupportedEncodingException:"+e;
                                }
                                catch (NullPointerException e)
                                {
                                    message = "NullPointerException:"+e;
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                    message = "Exception:"+e;
                                }
                            }
                            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();

                        }
                    });

                    // Goes through the same adapter-level queue as the delete and plus requests.
                    mRequestQueue.add(decrObjRequest);
                }
            });
        }

        /**
         * Row taps arrive here and have no effect; only the three buttons act.
         */
        @Override
        public void onClick(View v) {

        }
    }

}
