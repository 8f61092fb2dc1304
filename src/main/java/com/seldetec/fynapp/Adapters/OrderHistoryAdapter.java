/*
 * Lists past orders with date, time, order number, invoice number, total and a coloured status.
 * Tapping a row opens OrderDetailsActivity with that order's fields. onBindViewHolder fills the
 * views, and the holder keeps the adapter's list so a tap reads the same Product by its current
 * position. Every detail travels as an Intent extra, so this code does no further lookup for the
 * details screen.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.fynapp.Activities.OrderDetailsActivity;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.MyViewHolder> {

    /**
     * One Product per order row, held by reference and shared with every holder.
     */
    private ArrayList<Product> productArrayList;
    Context ctx;

    public OrderHistoryAdapter(Context ctx, ArrayList<Product> productArrayList) {
        this.productArrayList = productArrayList;
        this.ctx = ctx;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_oderhistory, parent, false);
        MyViewHolder holder = new MyViewHolder(view, ctx, productArrayList);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.date.setText(productArrayList.get(position).getDatatime());
        holder.orderNo.setText(productArrayList.get(position).getOrderNo());
        holder.time.setText(productArrayList.get(position).getTime());
        // The comparison ignores case, so "Pending" and "PENDING" both take this branch. The
        // status must not be null, or this call throws.
        if(productArrayList.get(position).getInvoiceStatus().equalsIgnoreCase("Pending")){
            // A recycled row may have shown another status in green
            holder.invoice_status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
            holder.invoice_status.setText(productArrayList.get(position).getInvoiceStatus());
        }
        else{
            // Any status other than pending is shown in green. Each branch sets both colour and
            // text, so a recycled row carries nothing over.
            holder.invoice_status.setTextColor(Color.GREEN);
            holder.invoice_status.setText(productArrayList.get(position).getInvoiceStatus());
        }
        holder.total.setText(productArrayList.get(position).getTotalprice());
        holder.invoice_no.setText(productArrayList.get(position).getInvoiceNo());

    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date;
        TextView time;
        TextView orderNo;

        TextView invoice_status;
        TextView invoice_no;
        TextView total;
        Context ctx;

        ArrayList<Product> productArrayList = new ArrayList<Product>();
        public MyViewHolder(View view, Context ctx, ArrayList<Product> productArrayList) {
            super(view);
            this.ctx = ctx;
            this.productArrayList = productArrayList;
            date = itemView.findViewById(R.id.order_date);
            time = itemView.findViewById(R.id.order_time);
            orderNo = itemView.findViewById(R.id.orderId);
            invoice_status = itemView.findViewById(R.id.status);
            invoice_no= itemView.findViewById(R.id.invoiceNo);
            total = itemView.findViewById(R.id.payableAmount);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at tap time; NO_POSITION (-1) would make the list lookup below throw.
            int position = getAdapterPosition();
            Intent intent = new Intent(this.ctx, OrderDetailsActivity.class);

            Product product = this.productArrayList.get(position);

            // The details screen reads these values by key, so renaming a key here needs the same
            // change where it is read.
            intent.putExtra("date",product.getDatatime());
            intent.putExtra("time",product.getTime());
            intent.putExtra("orderNo",product.getOrderNo());
            intent.putExtra("invoiceNo", product.getInvoiceNo());
            intent.putExtra("customerId", product.getCustomerId());
            intent.putExtra("noOfItems",product.getNoOfItems());
            intent.putExtra("subTotal",product.getSubTotal());
            intent.putExtra("deliveryCharges",product.getDeliveryCharges());
            intent.putExtra("total",product.getTotalprice());
            intent.putExtra("invoiceStatus",product.getInvoiceStatus());
            this.ctx.startActivity(intent);
        }
    }

}
