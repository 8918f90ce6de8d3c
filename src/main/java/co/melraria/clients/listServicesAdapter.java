/*
 * Feeds ListServices items into a list view, each shown as one listhome row with the item's name.
 * swapServices replaces the whole content.
 */
package co.melraria.clients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class listServicesAdapter extends ArrayAdapter<ListServices> {

 private Context c;
    public listServicesAdapter(Context context) {

        super(context, R.layout.listhome);
        c=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ListServices Service = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Recycled rows keep their old text, so the name below must be set on every call; only
            // rows without a recycled view are inflated.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listhome, parent, false);
        }

        TextView service = convertView.findViewById(R.id.servicename);
        ImageView images =convertView.findViewById(R.id.images);

        service.setText(Service.getName());
        return convertView;
    }

    public void swapServices(List<ListServices> services){
        // Clearing first leaves the list holding exactly the given items, and notifyDataSetChanged
        // then redraws it.
        clear();
        for(ListServices service: services){
            add(service);
        }
        notifyDataSetChanged();
    }
}
