/*
 * Shows a grid of avatar images and saves the one the user taps as their profile picture. The
 * avatar list is cached in DataManager. If it is already cached the adapter is built at once;
 * otherwise AvatarApi fetches it, and onSuccess caches it and builds the adapter. A tap writes the
 * link onto the connected user, sends the profile through ConnectionApi and asks the host
 * ProfileActivity to show the picture and close the fragment.
 */
package fr.elnobex.ladepeche.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.AvatarApi;
import fr.elnobex.ladepeche.api.ConnectionApi;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.model.LDAvatarList;
import fr.elnobex.ladepeche.ui.adapter.AvatarListAdapter;

public class AvatarFragment extends Fragment implements GlobalApiListener {

    private AvatarApi avatarApi;
    private ConnectionApi connectionApi;
    private GridView avatarGridview;
    private AvatarListAdapter avatarAdapter;
    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Return custom view fragment
        mainView = inflater.inflate(R.layout.fragment_avatar, container, false);
        // Both APIs report back through this fragment's onSuccess and onError, so their results
        // share one dispatch by type.
        avatarApi = new AvatarApi(this);
        connectionApi = new ConnectionApi(this);
        initUI();
        return mainView;
    }

    private void initUI() {
        avatarGridview = mainView.findViewById(R.id.gridview_avatar);
        avatarGridview.setVerticalScrollBarEnabled(false);
        // Tablets get 8 columns; phones keep the column count set in the layout.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            avatarGridview.setNumColumns(8);
        }

        avatarGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same cached list the adapter was built from, so it maps
                // to the tapped image; the host activity must be a ProfileActivity for the cast
                // below.
                String pictureLink = DataManager.getInstance().getAvatarResponse().getAvatarList().get(position);
                DataManager.getInstance().getConnectedUser().setPictureLink(pictureLink);
                // ConnectionApi has this fragment as listener, so a String it passes to onSuccess
                // is shown as a toast.
                connectionApi.saveProfile(getActivity(), DataManager.getInstance().getConnectedUser(),null, null, null, null);
                ((ProfileActivity) getActivity()).updateUserPictureAndCloseFragment(pictureLink);
            }
        });

        if (DataManager.getInstance().getAvatarResponse() != null) {
            setupAdapter();
        } else {
            avatarApi.getAvatars();
        }
    }

    private void setupAdapter() {
        avatarAdapter = new AvatarListAdapter(getActivity(), DataManager.getInstance().getAvatarResponse().getAvatarList());
        avatarGridview.setAdapter(avatarAdapter);
    }

    @Override
    public void onSuccess(final Object object) {
        // Results that arrive after the fragment is detached are dropped, since there is no
        // activity to run on or toast into.
        if (getActivity() != null && isAdded()) {
            if (object instanceof LDAvatarList) {
                DataManager.getInstance().setAvatarResponse((LDAvatarList) object);
                // UI work is posted to the main thread whichever thread delivers the result.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupAdapter();
                    }
                });
            }
            else if(object instanceof  String){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), (String)object, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Null or empty messages are ignored, and the toast shows a fixed string rather than
        // errorMessage.
        if (getActivity() != null && isAdded() && errorMessage != null && errorMessage.length() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.could_not_retrieve_avatars, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
