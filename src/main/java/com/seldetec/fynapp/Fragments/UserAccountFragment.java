/*
 * Shows the account menu, a vertical list of two text entries, and opens the profile or password
 * screen in the host's screenarea1 container when one is tapped. onCreateView builds the list,
 * wires the back button and sets the action bar title. It then attaches a touch listener that maps
 * the tapped position to a new fragment and swaps it in. The back button leaves the menu by
 * starting HomeActivity and finishing the current activity.
 */
package com.seldetec.fynapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Adapters.UserAccountAdapter;
import com.seldetec.fynapp.R;

import java.util.ArrayList;

/**
 * Account Module :
 * list of options user profile, change password
 */
public class UserAccountFragment extends Fragment implements View.OnClickListener {

    Button backBtn;

    RecyclerView recyclerView;
    /**
     * Rebuilt on every onCreateView; the order of its entries is the order that the positions in
     * the click handler rely on.
     */
    ArrayList<String> datamodelArrayList;
    private UserAccountAdapter rvadapter;

    public UserAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);

        //---------Hooks---------
        backBtn = view.findViewById(R.id.backbtncustsettn);
        recyclerView = view.findViewById(R.id.homeryclerview);
        datamodelArrayList = new ArrayList<>();
        datamodelArrayList.add("User Profile");
        datamodelArrayList.add("Change Password");

        initListeners();

        // Casts the host to AppCompatActivity and sets the title on its support action bar, so
        // this fragment has to live in an activity that has one.
        setActionBarTitle();


        recyclerView.addOnItemTouchListener(new UserAccountAdapter.RecyclerItemClickListener(getContext(), recyclerView, new UserAccountAdapter.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment = null;

                // Positions 0 and 1 match the two entries in the order they were added above; any
                // other position leaves fragment null and the tap does nothing.
                if (position == 0) {
                    fragment = new UserProfileFragment();
                }

                if (position == 1) {
                    fragment = new ChangePasswordFramgment();
                }
                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    // The pop is queued before the commit, so earlier back stack entries are
                    // cleared first and only this replace remains, and Back then undoes just this
                    // one step.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.replace(R.id.screenarea1, fragment);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        rvadapter = new UserAccountAdapter(getActivity(), datamodelArrayList);
        recyclerView.setAdapter(rvadapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    private void initListeners() {
        backBtn.setOnClickListener(this);
    }

    /* set actionbar title to My Account */
    public void setActionBarTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("My Account");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backbtncustsettn:
                // The menu is left by starting a fresh HomeActivity and finishing this activity,
                // not by popping the back stack.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                break;
        }
    }
}
