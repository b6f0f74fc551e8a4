/*
 * Displays one slideshow picture, loaded with Picasso from its full-size URL, together with its
 * legend, its credit and an HTML text shown as plain text. The picture and the text arrive through
 * the setters and are kept across recreation in the saved state, with the picture stored as Gson
 * JSON. onResume reads the overlay state from the host, which must be a SlideshowLeaActivity.
 */
package fr.elnobex.ladepeche.ui.article;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.retrofit.model.SOArticlePicture;

/**
 * Shows one slideshow picture with its legend, credit and text. setPhoto and setMainContent must
 * be called before the view is created, because onCreateView reads both. Both are kept in the saved
 * state, since the system recreates the fragment with the no-argument constructor.
 */
public class SlideshowLeaFragment extends Fragment {

    private SOArticlePicture photo;

    public void setPhoto(SOArticlePicture photo) {
        this.photo = photo;
    }

    private String mainContent;

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    private View mainView;

    private ImageView image;

    private boolean isClicked;

    public SlideshowLeaFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values given through the setters take priority, so the bundle is read only when the
        // picture is still unset after recreation.
        if (savedInstanceState != null && photo == null) {
            photo = new Gson().fromJson(savedInstanceState.getString("photo"), SOArticlePicture.class);
            mainContent = savedInstanceState.getString("mainContent");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson turns the picture into a JSON string because the bundle holds only simple types; a
        // null picture is stored as the JSON text null.
        outState.putString("photo", new Gson().toJson(photo));
        outState.putString("mainContent", mainContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_slideshow, container, false);

        image = mainView.findViewById(R.id.slideshow_image);

        if (photo != null) {
            Log.v("SLIDE", "PHOTO >> " + photo.getFull());

            Picasso.with(getActivity()).load(photo.getFull()).into(image);
        }

        TextView overlayTitle = mainView.findViewById(R.id.slideshow_overlay_title);
        overlayTitle.setText(photo.getLegend());

        TextView overlayCredit = mainView.findViewById(R.id.slideshow_overlay_credit);
        if (!photo.getCredit().equals(""))
            overlayCredit.setText(photo.getCredit());
        else
            overlayCredit.setText(R.string.default_credit);

        TextView overlayContent = mainView.findViewById(R.id.slideshow_overlay_content);

        // Each style block becomes an HTML comment, so its CSS is not rendered as visible article
        // text.
        mainContent = mainContent.replace("<style>", "<!--");
        mainContent = mainContent.replace("</style>", " -->");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toString drops the spans, so the view gets plain text; from API 24 the mode flag is
            // passed, and older versions use the one-argument form.
            overlayContent.setText(Html.fromHtml(mainContent, Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            overlayContent.setText(Html.fromHtml(mainContent).toString());
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check overlay status
        isClicked = ((SlideshowLeaActivity) getActivity()).isOverlayOpened();
    }
}
