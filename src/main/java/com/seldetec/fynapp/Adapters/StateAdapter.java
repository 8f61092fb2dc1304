/*
 * Supplies State objects to a spinner, drawing both the selected item and each drop-down entry as
 * R.layout.state_list showing the state's name.
 */
package com.seldetec.fynapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldetec.fynapp.Model.State;
import com.seldetec.fynapp.R;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends ArrayAdapter<State> {

    private List<State> stateList = new ArrayList<>();

    public StateAdapter(Context context, int resource, int textViewResourceId, List<State> objects) {
        super(context, resource, textViewResourceId, objects);
        // Keeps the same list that was given to super, so getItem and the count read the same
        // data.
        stateList = objects;
    }

    @Override
    public State getItem(int position) {
        return stateList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position);
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView; with a null parent, the
     * layout's root params are ignored.
     */
    private View initView(int position){

        State currentItem = getItem(position);
        LayoutInflater layoutInflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = layoutInflater.inflate(R.layout.state_list,null);
        TextView textView = view.findViewById(R.id.spinnerText);
        textView.setText(currentItem.getStateName());

        return view;
    }

}
