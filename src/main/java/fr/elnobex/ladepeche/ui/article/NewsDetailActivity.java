package fr.elnobex.ladepeche.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.util.BatchActivity;

/**
 * The selected article: title, first picture, text, and its slideshow when it has pictures.
 */
public class NewsDetailActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ((TextView) findViewById(R.id.detail_url)).setText(getIntent().getStringExtra("articleUrl"));
        SOArticle article = DataManager.getInstance().getSelectedSOArticle();
        if (article == null) return;
        ((TextView) findViewById(R.id.detail_title)).setText(article.getTitle());
        if (article.getContent() != null) {
            ((TextView) findViewById(R.id.detail_content)).setText(Html.fromHtml(article.getContent()));
        }
        if (article.getPictures() != null && !article.getPictures().isEmpty()) {
            Picasso.with(this).load(article.getPictures().get(0).getFull()).into((ImageView) findViewById(R.id.detail_image));
            View slideshow = findViewById(R.id.detail_slideshow);
            slideshow.setVisibility(View.VISIBLE);
            slideshow.setOnClickListener(v -> startActivity(new Intent(this, SlideshowLeaActivity.class)));
        }
    }
}
