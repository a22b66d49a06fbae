/*
 * Shows PairedBT entries in the platform's two-line list row, with the device name in text1 above
 * its address in text2, reusing rows the ListView passes back.
 */
package biz.rentaren.parkironline.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import biz.rentaren.parkironline.Model.PairedBT;

import java.util.List;

/**
 * One row a paired Bluetooth device: its name over its address.
 */
public class AdapterPairedBTList extends ArrayAdapter<PairedBT> {

    public AdapterPairedBTList(Context context, List<PairedBT> pairedBTS) {
        // simple_list_item_2 already holds text1 and text2, so the app needs no layout of its own.
        super(context, android.R.layout.simple_list_item_2, pairedBTS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; otherwise the old row's texts are
        // overwritten.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) v.findViewById(android.R.id.text2)).setText(getItem(position).getAddress());
        return v;
    }
}
