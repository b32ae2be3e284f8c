/*
 * Binds a list of MenuInfo entries to rows of a layout chosen by the caller, which must hold an
 * ImageView with id icon and a TextView with id text.
 */
package com.velveto.kloudia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each MenuInfo as a row with its icon and its text.
 */
public class MenuAdapter extends ArrayAdapter<MenuInfo> {
    private final LayoutInflater inflater;
    /**
     * Kept here because getView inflates rows itself rather than through ArrayAdapter.
     */
    private final int layout;

    public MenuAdapter(Context context, int layout, List<MenuInfo> items) {
        super(context, layout, items);
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row; new rows are inflated against the parent but not attached to it.
        View v = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        MenuInfo mi = getItem(position);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(mi.icon);
        ((TextView) v.findViewById(R.id.text)).setText(mi.text);
        return v;
    }
}
