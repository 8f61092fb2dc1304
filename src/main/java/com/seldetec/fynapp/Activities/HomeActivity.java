/*
 * Main screen after login. On creation it sets up a sideways category strip and a bottom
 * navigation bar, shows HomeFragment in screenarea1, and asks the server for every category. Each
 * navigation pick builds a new fragment and swaps it into screenarea1 through showFragment, so no
 * fragment instance is reused between picks. The category request runs on the shared Volley queue
 * and fills the strip with CategoryAdapter when the reply arrives; a failed request shows a toast
 * from LoginActivity.errorMessage. The cart item in the action bar opens Addtocard.
 */
package com.seldetec.fynapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.seldetec.fynapp.Adapters.CategoryAdapter;
import com.seldetec.fynapp.Fragments.ContactUsFragment;
import com.seldetec.fynapp.Fragments.HomeFragment;
import com.seldetec.fynapp.Fragments.OfferFragment;
import com.seldetec.fynapp.Fragments.OrderHistoryFragment;
import com.seldetec.fynapp.Fragments.UserAccountFragment;
import com.seldetec.fynapp.Login_and_Register_activity.LoginActivity;
import com.seldetec.fynapp.Model.MySingleton;
import com.seldetec.fynapp.Model.Product;
import com.seldetec.fynapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hosts the fragments in screenarea1, chosen from the bottom navigation bar, above them the
 * categories, and the cart in the action bar.
 */
public class HomeActivity extends AppCompatActivity {

    RecyclerView categoryRecyclerView;
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        // Horizontal and not reversed, so categories scroll sideways in the order the server sent
        // them.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // Any id not listed, the home item included, falls to default and shows a new
            // HomeFragment.
            switch (item.getItemId()) {
                case R.id.nav_offers:
                    return showFragment(new OfferFragment());
                case R.id.nav_orders:
                    return showFragment(new OrderHistoryFragment());
                case R.id.nav_account:
                    return showFragment(new UserAccountFragment());
                case R.id.nav_contact:
                    return showFragment(new ContactUsFragment());
                default:
                    return showFragment(new HomeFragment());
            }
        });
        // Fills screenarea1 before any item is picked. This runs on every onCreate and replaces
        // whatever the container held.
        showFragment(new HomeFragment());
        categoryListApi();
    }

    private boolean showFragment(Fragment fragment) {
        // replace drops the fragment that was in screenarea1. commit queues the transaction
        // instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.screenarea1, fragment).commit();
        // Returning true tells the navigation listener to mark the tapped item as selected.
        return true;
    }

    private void categoryListApi() {
        // The endpoint path is appended to the base URL kept in resources.
        String url = String.format(getResources().getString(R.string.url_string)) + "/categories/getAll";
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            try {
                ArrayList<Product> categories = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject categoryObject = response.getJSONObject(i);
                    // Only the category name and image path are filled in; every other Product
                    // field stays null.
                    Product category = new Product();
                    category.setCategoryName(categoryObject.getString("categoryName"));
                    category.setImgURL(categoryObject.getString("imagePath"));
                    categories.add(category);
                }
                // The adapter is set only after the whole array has parsed. A JSONException on any
                // element skips this line, so the strip stays empty. An empty array gives an
                // adapter with no items.
                categoryRecyclerView.setAdapter(new CategoryAdapter(categories, HomeActivity.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(getApplicationContext(), LoginActivity.errorMessage(error), Toast.LENGTH_SHORT).show());
        // Goes on the app-wide queue. The reply callbacks run later, after onCreate has returned.
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cart item is handled here; other ids go to the superclass.
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, Addtocard.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
