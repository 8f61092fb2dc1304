/*
 * Shows a list of strings, each in the custsettdash TextView of a custsettingdashview row. The
 * rows themselves handle no taps. RecyclerItemClickListener works the same way as RvAdapter's
 * helper of that name: it turns single taps and long presses over a row into OnItemClickListener
 * calls that carry that row's adapter position.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.fynapp.R;

import java.util.ArrayList;

public class UserAccountAdapter extends  RecyclerView.Adapter<UserAccountAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<String> datamodelArrayList;

    /**
     * The inflater is built once from ctx and used for every row.
     */
    public UserAccountAdapter(Context ctx, ArrayList<String> datamodelArrayList){

        inflater = LayoutInflater.from(ctx);
        this.datamodelArrayList = datamodelArrayList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custsettingdashview, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        // Strings are shown as given; the list is held by reference, so changes to it need a
        // notify call before they appear.
        String current = datamodelArrayList.get(position);
        holder.userAccoutDetails.setText(current);


    }

    @Override
    public int getItemCount() {
        return datamodelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView userAccoutDetails;
        public MyViewHolder(View view) {
            super(view);
            userAccoutDetails = view.findViewById(R.id.custsettdash);
            

        }
    }
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;
        GestureDetector mGestureDetector;
        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            mListener = listener;
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true on a single tap lets the detector's onTouchEvent return true on
                // finger-up, which triggers onItemClick below.
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override public void onLongPress(MotionEvent e) {
                    // Runs when the detector sees a long press and fires onLongItemClick for the
                    // row under the press, if there is one; the position may be
                    // RecyclerView.NO_POSITION (-1) for a row being removed.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if(childView != null && mListener != null) {
                        mListener.onLongItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }
        @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Only touches over a row reach the detector; touches in empty space pass through
            // untouched.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if(childView != null && mListener != null) {
                if(mGestureDetector.onTouchEvent(e)){
                    mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                    // Returning true takes the rest of the gesture from the row, which then
                    // receives a cancel instead of its own click.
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
