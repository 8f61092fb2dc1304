/*
 * Fills the product screen from string extras: the name as both title and text, the description,
 * the quantity, the price with an "Rs " prefix, and the image, which Picasso loads from the image
 * extra.
 */
package com.seldetec.fynapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.fynapp.R;
import com.squareup.picasso.Picasso;

/** Shows the product that its caller put in the intent's extras. */
public class Product_details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The up arrow enabled here is turned into finish by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        getSupportActionBar().setTitle(intent.getStringExtra("productName"));

        ((TextView) findViewById(R.id.productName)).setText(intent.getStringExtra("productName"));
        ((TextView) findViewById(R.id.productDescription)).setText(intent.getStringExtra("pro_description"));
        ((TextView) findViewById(R.id.productQuantity)).setText(intent.getStringExtra("quantity"));
        ((TextView) findViewById(R.id.productPrice)).setText("Rs " + intent.getStringExtra("mrp"));
        // Picasso fetches the image off the main thread and sets it into the view once it has
        // loaded.
        Picasso.get().load(intent.getStringExtra("image")).into((ImageView) findViewById(R.id.productImage));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
