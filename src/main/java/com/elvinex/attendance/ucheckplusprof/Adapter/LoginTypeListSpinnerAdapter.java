/*
 * Spinner adapter over (name, value) pairs. The closed spinner and its drop-down both show the
 * pair's first value in place of the pair's default toString text.
 */
package com.elvinex.attendance.ucheckplusprof.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;

/** Shows each login type by its name, the first value of the pair. */
public class LoginTypeListSpinnerAdapter extends ArrayAdapter<Pair<String, String>> {
    public LoginTypeListSpinnerAdapter(Context context, int resource, ArrayList<Pair<String, String>> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout to be a bare TextView, as ArrayAdapter itself requires
        // when no text field id is given.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).first);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).first);
        return view;
    }
}
