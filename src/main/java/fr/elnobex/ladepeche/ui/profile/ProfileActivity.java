/*
 * Shows the connected user's picture and, when the avatar button is tapped, stacks an avatar
 * fragment in the container. That fragment reports its choice through
 * updateUserPictureAndCloseFragment, which shows the new picture and pops the fragment off the
 * back stack.
 */
package fr.elnobex.ladepeche.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.util.BatchActivity;

public class ProfileActivity extends BatchActivity {

    private ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        pictureView = findViewById(R.id.profile_picture);
        LDUser user = DataManager.getInstance().getConnectedUser();
        if (user != null) {
            loadPicture(user.getPictureLink());
        }
        findViewById(R.id.profile_avatar_button).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.profile_fragment_container, new AvatarFragment()).addToBackStack(null).commit());
    }

    /**
     * The pop relies on the fragment having been added with addToBackStack in onCreate; without
     * that entry the fragment would stay on screen.
     */
    public void updateUserPictureAndCloseFragment(String link) {
        loadPicture(link);
        getSupportFragmentManager().popBackStack();
    }

    private void loadPicture(String link) {
        // Null or empty links leave the current picture and its description as they are.
        if (!TextUtils.isEmpty(link)) {
            // The link is kept as the description so the shown avatar can be read back
            pictureView.setContentDescription(link);
            Picasso.with(this).load(link).into(pictureView);
        }
    }
}
