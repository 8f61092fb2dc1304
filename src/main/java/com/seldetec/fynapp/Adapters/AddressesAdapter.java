/*
 * Renders address entries, carried in Product objects, as rows of the addresses_list layout. Each
 * holder looks up its text views once, and onBindViewHolder fills the address fields from the
 * Product at the bound position.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.R;

import java.util.ArrayList;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.AddressContactHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, and the same reference is handed to
     * every holder. The adapter never changes it, so the caller's list decides the row count.
     */
    private ArrayList<Product> productArrayList;
    Context context;

    public AddressesAdapter(ArrayList<Product> productArrayList, Context ctx) {
        this.productArrayList = productArrayList;
        this.context = ctx;
    }
    @NonNull
    @Override
    public AddressContactHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.addresses_list, viewGroup, false);
        // The list and context given here only fill the holder's own fields; binding still reads
        // from the adapter's list.
        return new AddressesAdapter.AddressContactHolder (view,context,productArrayList);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressContactHolder holder, int position) {
        // House and lane numbers get a text label in front, for example "House No: 12". The other
        // six fields are shown exactly as stored.
        holder.houseNo.setText("House No: "+productArrayList.get(position).getHouseNo());
        holder.laneNo.setText("Lane No: "+productArrayList.get(position).getLaneNo());
        holder.laneName.setText(productArrayList.get(position).getLaneName());
        holder.areaName.setText(productArrayList.get(position).getAreaName());
        holder.landmark.setText(productArrayList.get(position).getLandmark());
        holder.city.setText(productArrayList.get(position).getCity());
        holder.state.setText(productArrayList.get(position).getState());
        holder.pin.setText(productArrayList.get(position).getPin());
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public class AddressContactHolder extends RecyclerView.ViewHolder{
        ArrayList<Product> productArrayList = new ArrayList<>();
        Context ctx;
        TextView userName;
        TextView houseNo, laneNo, laneName, areaName, landmark, city, state, pin;

        public AddressContactHolder(View v, Context context, ArrayList<Product> productArrayList) {
            super(v);
            this.productArrayList = productArrayList;
            this.ctx = context;
            // Views are found once per holder and reused for every position the holder is later
            // bound to.
            userName = itemView.findViewById(R.id.userName);
            houseNo = itemView.findViewById(R.id.houseNo);
            laneNo = itemView.findViewById(R.id.laneNo);
            laneName = itemView.findViewById(R.id.laneName);
            areaName = itemView.findViewById(R.id.areaName);
            landmark = itemView.findViewById(R.id.landmark);
            city = itemView.findViewById(R.id.city);
            state = itemView.findViewById(R.id.state);
            pin = itemView.findViewById(R.id.pin);
        }


    }


}
