/*
 * Builds a ViewPager whose adapter creates one SlideshowLeaFragment per picture of DataManager's
 * selected article, passing the picture and the article content, or an empty string when the
 * content is null. A GestureDetector watches the pager's touches and flips overlayOpened on each
 * single tap; isOverlayOpened exposes that flag.
 */
package fr.elnobex.ladepeche.ui.article;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.util.BatchActivity;

/**
 * Pages through the selected article's pictures, one SlideshowLeaFragment each.
 */
public class SlideshowLeaActivity extends BatchActivity {

    /**
     * Starts true, so the overlay counts as open until the first tap.
     */
    private boolean overlayOpened = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        SOArticle article = DataManager.getInstance().getSelectedSOArticle();
        ViewPager pager = findViewById(R.id.slideshow_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // With no selected article or no pictures there are zero pages, so getItem is
                // never called with a null article.
                return article == null || article.getPictures() == null ? 0 : article.getPictures().size();
            }

            @Override
            public Fragment getItem(int position) {
                SlideshowLeaFragment fragment = new SlideshowLeaFragment();
                // Each page gets a new fragment; FragmentStatePagerAdapter may destroy pages and
                // recreate them as they scroll away.
                fragment.setPhoto(article.getPictures().get(position));
                fragment.setMainContent(article.getContent() != null ? article.getContent() : "");
                return fragment;
            }
        });
        // A tap (not a swipe) toggles the overlay; the pager still gets every event.
        GestureDetector taps = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                overlayOpened = !overlayOpened;
                return true;
            }
        });
        pager.setOnTouchListener((v, event) -> {
            taps.onTouchEvent(event);
            return false;
        });
    }

    public boolean isOverlayOpened() {
        return overlayOpened;
    }
}
