/*
 * Binds historylist items to item_history rows for a list view. getView fills six text views from
 * the item at the given position, and inflates a new row only when the list offers no recycled
 * one. swapHistory replaces the whole contents and tells the list to redraw.
 */
package co.melraria.clients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of the service history: each item_history row shows the service name, uuid, status,
 * date, price and km of one historylist.
 */
public class HistoryAdapter extends ArrayAdapter<historylist> {

    /**
     * The row layout passed here is only the superclass default, because getView below inflates
     * and fills each row itself.
     */
    public HistoryAdapter(Context context) {
        super(context, R.layout.item_history);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the item_history views, so only a fresh one is inflated;
        // attachToRoot false leaves adding it to the parent to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history, parent, false);
        }
        // Price gets a "$ " prefix and km a " Km" suffix, so a price of 6000 and 2.6 km show as "$
        // 6000" and "2.6 Km".
        historylist item = getItem(position);
        ((TextView) convertView.findViewById(R.id.service_name)).setText(item.getNameService());
        ((TextView) convertView.findViewById(R.id.uuid)).setText(item.getUuid());
        ((TextView) convertView.findViewById(R.id.service_status)).setText(item.getStatusString());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.price)).setText("$ " + item.getPrice());
        ((TextView) convertView.findViewById(R.id.kms)).setText(item.getKm() + " Km");
        return convertView;
    }

    /**
     * Replaces all items with the given ones.
     */
    public void swapHistory(List<historylist> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
