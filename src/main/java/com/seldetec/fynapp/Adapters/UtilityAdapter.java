/*
 * Shows a list of exactly one row whose text is the message string given to the constructor. Each
 * row is inflated from list_utility and its messageTextview is set to that message.
 * RecyclerItemClickListener is a separate touch listener for any RecyclerView. It feeds touches to
 * a GestureDetector and reports taps as onItemClick and long presses as onLongItemClick, with the
 * touched child view and its adapter position.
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

public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private String messageContext,message;



    public UtilityAdapter(Context context, String messageContext, String message) {
        this.inflater = LayoutInflater.from(context);
        this.messageContext=messageContext;
        this.message=message;



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.list_utility, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every position gets the same message, but with an item count of 1 only position 0 is
        // ever bound.
        holder.messageTextview.setText(message);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 1, so one row shows whatever the message is, even when it is null
        // or empty.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView messageTextview;

        public MyViewHolder(View itemView) {
            super(itemView);
            messageTextview = itemView.findViewById(R.id.messageTextview);

        }
    }


    /**
     * The listener must be added to the RecyclerView with addOnItemTouchListener; the RecyclerView
     * passed here is the one searched for the child under a long press.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        GestureDetector mGestureDetector;
        private OnItemClickListener mListener;

        public interface OnItemClickListener {
            void onItemClick(View view, int position);

            void onLongItemClick(View view, int position);
        }

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            mListener = listener;
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent report a completed tap,
                    // which is what lets onInterceptTouchEvent fire onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press over empty space finds no child, and nothing is reported.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && mListener != null) {
                        mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

            View childView = view.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuit evaluation, the detector only sees events that land on a
            // child while a listener is set. Returning true intercepts the event, and RecyclerView
            // then routes the rest of that gesture to the empty onTouchEvent below.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }
}
