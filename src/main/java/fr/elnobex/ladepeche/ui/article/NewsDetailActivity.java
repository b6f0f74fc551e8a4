/*
 * Loads the articleUrl extra in a WebView. When DataManager's selected article has pictures, it
 * reveals a slideshow button that opens SlideshowLeaActivity.
 */
package fr.elnobex.ladepeche.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.util.BatchActivity;

/**
 * The article's web page at its address (a list tap or a push), and the selected article's
 * slideshow when it has pictures.
 */
public class NewsDetailActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        WebView webView = findViewById(R.id.detail_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("articleUrl"));
        // This comes from DataManager, not from the intent, so it is the last article set there,
        // which bindArticle does on a list tap.
        SOArticle article = DataManager.getInstance().getSelectedSOArticle();
        if (article != null && article.getPictures() != null && !article.getPictures().isEmpty()) {
            View slideshow = findViewById(R.id.detail_slideshow);
            slideshow.setVisibility(View.VISIBLE);
            slideshow.setOnClickListener(v -> startActivity(new Intent(this, SlideshowLeaActivity.class)));
        }
    }
}
