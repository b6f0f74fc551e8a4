/*
 * Opens an article with two pictures on the detail screen, taps its slideshow button and checks
 * the slideshow screen it starts. Both pictures must be paged, each with its legend, its credit
 * and the article text with the style block removed. The check runs on first setup and again after
 * the activity is recreated.
 */
package fr.elnobex.ladepeche.ui.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void articlePicturesPageWithLegendCreditAndTextWithoutStyle() {
        // The second picture has an empty credit, which must show as the default credit string,
        // and the content's style element must not appear in the shown text.
        SOArticle a = new Gson().fromJson("{\"id\":7,\"title\":\"T\",\"url\":\"http://127.0.0.1/7.html\","
                + "\"content\":\"<style>p{color:red}</style><p>Le texte</p>\",\"pictures\":[{\"full\":\"http://127.0.0.1/1.png\","
                + "\"legend\":\"L1\",\"credit\":\"C1\"},{\"full\":\"http://127.0.0.1/2.png\",\"legend\":\"L2\",\"credit\":\"\"}]}", SOArticle.class);
        // The detail screen reads the article from the shared data manager, so the article is set
        // before the activity is built.
        DataManager.getInstance().setSelectedSOArticle(a);
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("articleUrl", a.getUrl())).setup().get();
        d.findViewById(R.id.detail_slideshow).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(SlideshowLeaActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<SlideshowLeaActivity> c = Robolectric.buildActivity(SlideshowLeaActivity.class, i).setup();
        assertPages(c.get());
        // The system recreates the screen and its pages, as after a rotation
        assertPages(c.recreate().get());
    }

    private static void assertPages(SlideshowLeaActivity s) {
        // Runs pending main-looper work, so the pager's fragments exist before their views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager p = s.findViewById(R.id.slideshow_pager);
        assertEquals(2, p.getAdapter().getCount());
        String[][] exp = {{"L1", "C1"}, {"L2", s.getString(R.string.default_credit)}};
        for (int k = 0; k < 2; k++) {
            // instantiateItem gives the fragment for page k, and its view is read directly.
            View v = ((Fragment) p.getAdapter().instantiateItem(p, k)).getView();
            assertEquals(exp[k][0], ((TextView) v.findViewById(R.id.slideshow_overlay_title)).getText().toString());
            assertEquals(exp[k][1], ((TextView) v.findViewById(R.id.slideshow_overlay_credit)).getText().toString());
            // Trimmed, so whitespace around the rendered paragraph does not matter.
            assertEquals("Le texte", ((TextView) v.findViewById(R.id.slideshow_overlay_content)).getText().toString().trim());
        }
    }
}
