/*
 * Binds a list of Product objects to cart rows showing image, name, description, price and units,
 * and opens Product_details when a row is tapped. The adapter and each view holder hold the same
 * list reference given to the constructor. The holder's click handler reads the product at the
 * row's current adapter position from that list. The row's add view only shows a toast.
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
import android.widget.Toast;

import com.seldetec.fynapp.Activities.Product_details;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.Model.ProductCombination;
import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddCardItem_Adapter  extends RecyclerView.Adapter<AddCardItem_Adapter.AddCardItemViewHolder> {

    private ArrayList<Product> productArrayList;
    Context ctx;

    public AddCardItem_Adapter(ArrayList<Product> productArrayList, Context ctx) {
        this.productArrayList = productArrayList;
        this.ctx = ctx;
    }

    @Override
    public AddCardItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_cart, viewGroup, false);
         return new AddCardItemViewHolder(view,ctx,productArrayList);
    }

    @Override
    public void onBindViewHolder(AddCardItem_Adapter.AddCardItemViewHolder holder, int i) {
        // Picasso loads the image from the product's URL asynchronously into the row's ImageView.
        Picasso.get().load(productArrayList.get(i).getImgURL()).into(holder.iv);
        holder.product_name.setText(productArrayList.get(i).getProduct_name());
        holder.product_desc.setText(productArrayList.get(i).getDescription());

        // Each combination overwrites the previous one's price and units, so the row shows the
        // last combination. With an empty combination list, this call does not set those two
        // views.
        for (ProductCombination productCombination : productArrayList.get(i).getProductCombList()) {
            holder.product_price.setText(productCombination.getSellling_price());
            holder.units.setText(productCombination.getUnits());

        }

    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

   public class AddCardItemViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        ArrayList<Product> productArrayList = new ArrayList<>();
        Context ctx;
        TextView product_name;
        TextView product_desc;
        TextView product_price;
        TextView units;
        ImageView iv;
        TextView Additem;


        public AddCardItemViewHolder(View itemView,Context context,ArrayList<Product> productArrayList) {
            super(itemView);
            this.productArrayList = productArrayList;
            this.ctx = context;
            itemView.setOnClickListener(this);

            // Only shows a confirmation toast; neither the list nor the adapter is changed.
            itemView.findViewById(R.id.product_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Toast.makeText(itemView.getContext(),"Product Added to card successfully",Toast.LENGTH_SHORT).show();

                }
            });

            product_name  =itemView.findViewById(R.id.product_name);
            product_desc =  itemView.findViewById(R.id.product_short_desc);
            product_price =  itemView.findViewById(R.id.selling_price);
            units = itemView.findViewById(R.id.unit);
            iv = itemView.findViewById(R.id.product_details_images);
            Additem = itemView.findViewById(R.id.product_add);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the product the row currently
            // shows after recycling.
            int position = getAdapterPosition();
             Product product = productArrayList.get(position);
            Intent intent = new Intent(ctx, Product_details.class);
            intent.putExtra("productName",product.getProduct_name());
            intent.putExtra("pro_description",product.getDescription());
            intent.putExtra("image",product.getImgURL());
            // Later combinations overwrite the "quantity" and "mrp" extras. The detail screen
            // therefore receives the last combination's units and selling price, the same values
            // the row displays.
            for (ProductCombination productCombination:product.getProductCombList()
            ) {
                intent.putExtra("quantity",productCombination.getUnits());
                intent.putExtra("mrp",productCombination.getSellling_price());
            }
            ctx.startActivity(intent);
        }
    }
}
