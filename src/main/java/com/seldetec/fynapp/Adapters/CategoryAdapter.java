/*
 * Shows one row per category with its image and name, and opens CategoryWiseProductActivity for
 * the tapped category. The category's name is passed as the "categoryName" extra. The holder
 * shares the adapter's list, so the position read at tap time indexes the same Product the row was
 * bound from.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.fynapp.Activities.CategoryWiseProductActivity;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.AddCardItemViewHolder>{
    private ArrayList<Product> productArrayList;
    /**
     * Used both as the Intent source and to start the category's product screen.
     */
    Context ctx;

    public CategoryAdapter(ArrayList<Product> productArrayList, Context ctx) {
        this.productArrayList = productArrayList;
        this.ctx = ctx;
    }

    @Override
    public AddCardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category, parent, false);
        AddCardItemViewHolder holder = new AddCardItemViewHolder(view,ctx,productArrayList);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AddCardItemViewHolder holder, int position) {
        // Picasso cancels any earlier load into the same ImageView, so a recycled row shows its
        // new category's image.
        Picasso.get().load(productArrayList.get(position).getImgURL()).into(holder.categoryImage);
        holder.categoryname.setText(productArrayList.get(position).getCategoryName());

    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public class AddCardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryname;
        Context ctx;
        ImageView categoryImage;

        ArrayList<Product> productArrayList = new ArrayList<Product>();
        public AddCardItemViewHolder(View itemView, Context ctx, ArrayList<Product> productArrayList) {
            super(itemView);
            this.productArrayList = productArrayList;
            this.ctx = ctx;
                // The listener is set once per holder; the category is resolved at tap time, not
                // captured at bind time.
                itemView.setOnClickListener(this);
                categoryname = itemView.findViewById(R.id.textViewName);
                categoryImage = itemView.findViewById(R.id.cateimage);
        }

        @Override
        public void onClick(View view) {
            // This is RecyclerView.NO_POSITION (-1) if the row has no current position, and the
            // get below would throw, so the tap must reach a bound row.
            int position = getAdapterPosition();
            Product product = this.productArrayList.get(position);
            Intent intent = new Intent(this.ctx, CategoryWiseProductActivity.class);
            // The name is the only thing passed to the opened screen to identify the category.
            intent.putExtra("categoryName",product.getCategoryName());
            this.ctx.startActivity(intent);

        }

    }}
