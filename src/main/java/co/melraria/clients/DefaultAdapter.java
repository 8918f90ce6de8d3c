package co.melraria.clients;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;

/**
 * Binds a list of ListServices to rows built from the listhome layout. Each row shows the item's
 * name and a check icon picked from its statu value. A tap on a row is passed to the
 * CustomListener with the row's current adapter position.
 */
public class DefaultAdapter extends RecyclerView.Adapter<DefaultAdapter.PersonViewHolder> {

    CustomListener listener;

    /**
     * Stores the caller's list by reference, so later changes to that list show up only after the
     * adapter is notified.
     */
    DefaultAdapter(List<ListServices> services, CustomListener listener) {
        this.services = services;
        this.listener = listener;
    }

    List<ListServices> services;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public DefaultAdapter.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to itself; the parent is
        // passed only so the layout parameters resolve.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listhome, viewGroup, false);
        return new PersonViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(DefaultAdapter.PersonViewHolder holder, int position) {
        holder.servicename.setText(services.get(position).name);
        // A statu of exactly 1 shows the checked icon; 0 and every other value show the unchecked
        // one.
        if (services.get(position).statu == 1 ) {
            holder.ico_ok.setImageResource(R.drawable.ic_check_on);
        } else {
            holder.ico_ok.setImageResource(R.drawable.ic_check_off);
        }

    }



    public int getItemCount() {
        return services.size();
    }

    /**
     * Looks up the name and icon views once per row, so binding only sets their content.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView servicename;
        ImageView ico_ok;
        ImageView Img1;

        CustomListener listener;

        PersonViewHolder(View itemView, CustomListener listener) {
            super(itemView);
            this.listener = listener;

            servicename = itemView.findViewById(R.id.servicename);
            ico_ok = itemView.findViewById(R.id.images);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is
                        // being removed, so the listener has to check it before indexing into the
                        // list.
                        PersonViewHolder.this.listener.onClick(getAdapterPosition(), v);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
