/*
 * Binds each HistoryParkir in the adapter's list to a list_history row by copying six getter
 * values into six TextViews. The ListView calls getView once per visible position and may hand
 * back a row that scrolled away, which is then refilled instead of inflated again.
 */
package biz.rentaren.parkironline.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import biz.rentaren.parkironline.Model.HistoryParkir;
import biz.rentaren.parkironline.R;

import java.util.List;

/**
 * One row a parking record: plate, type, time, location, user name and amount.
 */
public class AdapterListHistoryParkir extends ArrayAdapter<HistoryParkir> {

    public AdapterListHistoryParkir(Context context, List<HistoryParkir> histories) {
        // The layout id passed up is the one ArrayAdapter would use on its own; getView below
        // inflates the same layout itself.
        super(context, R.layout.list_history, histories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so only new rows are inflated; false leaves attaching to the
        // ListView.
        View v = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_history, parent, false);
        // getItem returns the element at this position in the list given to the constructor.
        HistoryParkir history = getItem(position);
        ((TextView) v.findViewById(R.id.list_history_plat)).setText(history.getPlat());
        ((TextView) v.findViewById(R.id.list_history_tipe)).setText(history.getTipe());
        ((TextView) v.findViewById(R.id.list_history_waktu)).setText(history.getWaktu());
        ((TextView) v.findViewById(R.id.list_history_lokasi)).setText(history.getLokasi());
        ((TextView) v.findViewById(R.id.list_history_username)).setText(history.getUsername());
        ((TextView) v.findViewById(R.id.list_history_amount)).setText(history.getAmount());
        return v;
    }
}
