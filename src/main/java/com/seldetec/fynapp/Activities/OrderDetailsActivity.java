/*
 * Builds one text block from ten labelled order fields, read as string extras, and shows it in a
 * single TextView; the up button closes the screen.
 */
package com.seldetec.fynapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.seldetec.fynapp.R;

/** Shows, labelled, the order fields that OrderHistoryAdapter puts in the intent's extras. */
public class OrderDetailsActivity extends AppCompatActivity {

    /**
     * Each pair is the extra key followed by its label, in display order. Showing another field
     * only takes one more pair here.
     */
    private static final String[][] FIELDS = {
            {"orderNo", "Order No"}, {"invoiceNo", "Invoice No"}, {"date", "Date"}, {"time", "Time"},
            {"customerId", "Customer Id"}, {"noOfItems", "No of items"}, {"subTotal", "Sub total"},
            {"deliveryCharges", "Delivery charges"}, {"total", "Total"}, {"invoiceStatus", "Status"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");

        // Each field gets its own line ending in a newline; the trailing newline is trimmed before
        // display.
        StringBuilder details = new StringBuilder();
        for (String[] field : FIELDS) {
            // For example, orderNo "12" gives "Order No: 12". A missing extra is a null String,
            // which StringBuilder appends as the text "null".
            details.append(field[1]).append(": ").append(getIntent().getStringExtra(field[0])).append('\n');
        }
        ((TextView) findViewById(R.id.orderDetails)).setText(details.toString().trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to the screen that started it.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
