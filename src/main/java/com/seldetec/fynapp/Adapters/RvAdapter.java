/*
 * Binds a list of products into rv_one rows showing an image, name, description and a single price
 * with its unit, without cart controls. RecyclerItemClickListener is a separate touch helper:
 * attached to a RecyclerView, it passes touches over a row to a GestureDetector and reports a
 * single tap or a long press to an OnItemClickListener along with the row's adapter position.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProductCombination;
import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RvAdapter extends RecyclerView.Adapter<RvAdapter.MyViewHolder> {

    Context context;
    private LayoutInflater inflater;
    private ArrayList<Product> productArrayList;

    /**
     * Keeps the caller's list itself; context is stored, but rows are inflated from the parent's
     * context.
     */
    public RvAdapter(Context context,ArrayList<Product> productArrayList){
        this.context = context;
        this.productArrayList=productArrayList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_one, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String imgUrl =productArrayList.get(position).getImgURL();
        Picasso.get().load(imgUrl).into(holder.iv);

        holder.product_name.setText(productArrayList.get(position).getProduct_name());
        holder.product_desc.setText(productArrayList.get(position).getDescription());

        ArrayList<ProductCombination> productCombList = productArrayList.get(position).getProductCombList();
        // Each pass overwrites the same two views, so the row shows the last combination. Prices
        // 40 then 75 with units g then kg leave 75 and kg; with no combinations both views keep
        // their old text.
        for (ProductCombination combination : productCombList) {
            holder.product_price.setText(combination.getSellling_price());
            holder.units.setText(combination.getUnits());

        }


    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView product_name;
        TextView product_desc;
        TextView product_price;
        ImageView iv;
        TextView units;
        TextView Additem;

        public MyViewHolder(View view) {
            super(view);
            // The row is made clickable and routed to onClick below.
            view.setOnClickListener(this);

            product_name = view.findViewById(R.id.product_name);

            product_desc = view.findViewById(R.id.product_short_desc);

            product_price = view.findViewById(R.id.selling_price);
            units = view.findViewById(R.id.unit);
            iv = view.findViewById(R.id.product_details_images);

            Additem = view.findViewById(R.id.product_add);

        }

        @Override
        public void onClick(View v) {

        }


    }
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;
        GestureDetector mGestureDetector;
        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            mListener = listener;
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector's onTouchEvent report the finger-up of a
                // single tap, which onInterceptTouchEvent turns into onItemClick.
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    // Finds the row under the press point; the position can be
                    // RecyclerView.NO_POSITION (-1) for a row that is being removed.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(childView != null && mListener != null) {
                        mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }
        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Only events over a row are fed to the detector, so touches in empty space are
            // neither intercepted nor counted toward a gesture.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if(childView != null && mListener != null) {
                if(mGestureDetector.onTouchEvent(e)){
                    mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                    // Claiming the event hands the rest of the gesture to this listener, so the
                    // row itself receives a cancel instead of the tap.
                    return true;
                }
            }
            return false;
        }
        @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }
        @Override public void onRequestDisallowInterceptTouchEvent (boolean disallow){}
        public interface OnItemClickListener{
            void onItemClick(View view, int position);
            void onLongItemClick(View view, int position);
        }

    }
}
