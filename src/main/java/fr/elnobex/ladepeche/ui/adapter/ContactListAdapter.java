/*
 * RecyclerView adapter that binds each SOContact to one row_contact view, filling its label and
 * value text views at bind time. Holders are anonymous ViewHolder subclasses that cache no views,
 * so each bind looks up the two text views again.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.retrofit.model.SOContact;

import java.util.List;

/**
 * Contact rows: label and value.
 */
public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<SOContact> contacts;

    public ContactListAdapter(Context context, List<SOContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        // A null contact list yields no rows, so onBindViewHolder is never called on it.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SOContact contact = contacts.get(position);
        ((TextView) holder.itemView.findViewById(R.id.contact_label)).setText(contact.getLabel());
        ((TextView) holder.itemView.findViewById(R.id.contact_value)).setText(contact.getValue());
    }
}
