/*
 * Plain ArrayAdapter over university items with no overrides. A caller that changes the list it
 * passed in must call notifyDataSetChanged, as RegistUnivActivity does.
 */
package com.elvinex.attendance.ucheckplusprof.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import java.util.ArrayList;

/** Shows each university by its customer_name (the item's toString). */
public class UnivListSpinnerAdapter extends ArrayAdapter<UnivItemRegistUnivListItem> {
    public UnivListSpinnerAdapter(Context context, int resource, ArrayList<UnivItemRegistUnivListItem> items) {
        super(context, resource, items);
    }
}
