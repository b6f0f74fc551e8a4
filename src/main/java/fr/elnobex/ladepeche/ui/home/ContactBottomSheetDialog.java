/*
 * Shows a bottom sheet with a vertical list of the contacts held in the shared configuration from
 * SODataManager. Each time the view is created, it reads that configuration again and passes its
 * contact list to a ContactListAdapter.
 */
package fr.elnobex.ladepeche.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.ui.adapter.ContactListAdapter;

public class ContactBottomSheetDialog extends BottomSheetDialogFragment {

    public ContactBottomSheetDialog() {}
    
    RecyclerView contactListRecyclerview;

    /**
     * This override and getDialog only delegate to BottomSheetDialogFragment and change no
     * behaviour.
     */
    @Override
    public int getTheme() {
        return super.getTheme();
    }

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    Context activityContext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The configuration must already be loaded into the singleton, because a null value fails
        // at getListeContacts below.
        SOConfiguration soConfiguration = SODataManager.getInstance().getSoConfiguration();
        View view = inflater.inflate(R.layout.contact_bottom_sheet, container, false);

        contactListRecyclerview = view.findViewById(R.id.recyclerview_contact_list);
        contactListRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The adapter gets the host activity and the contact list as they are when the view is
        // created, so later configuration changes appear only when the sheet is created again.
        ContactListAdapter contactListAdapter = new ContactListAdapter(getActivity(), soConfiguration.getListeContacts());
        contactListRecyclerview.setAdapter(contactListAdapter);

        return view;
    }
}
