/*
 * Feeds ListServices items to a list view, one row per item. getView reuses an old row or inflates
 * R.layout.listservice and sets the item's name and image resource. swapServices replaces the
 * whole contents with a new list.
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

public class ServicesAdapter extends ArrayAdapter<ListServices> {

    private Context context;

    public ServicesAdapter(Context context){
        super(context, R.layout.listservice);
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row keeps its old views, so only a null convertView is inflated.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.listservice, parent, false);
        }

        TextView textview = v.findViewById(R.id.servicenames);
        ImageView image=v.findViewById(R.id.images);

        ListServices model = getItem(position);
        textview.setText(model.getName());
        image.setImageResource(model.getImagen());

        return v;
    }

    /**
     * Clears and then adds each item in order, so duplicates in items stay duplicated; an empty
     * list leaves the adapter empty.
     */
    public void swapServices(List<ListServices> items) {
        clear();
        for (ListServices item : items) {
            add(item);
        }
        notifyDataSetChanged();
    }


}
