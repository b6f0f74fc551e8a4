/*
 * RecyclerView adapter over a list of SOArticle with an optional loading row at the end. The count
 * is the number of articles, plus one while hasMoreItems is true, and any position past the
 * articles gets view type 1 and the row_loading layout. Subclasses change rowLayout to restyle
 * article rows. bindArticle is static and shared with LiveListAdapter; it stores the tapped
 * article in DataManager before starting NewsDetailActivity with the article address.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.ui.article.NewsDetailActivity;

import java.util.List;

/**
 * One row per article (title), plus a loading row at the end while more pages may come.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected int rowLayout = R.layout.row_news;
    private List<SOArticle> articles;
    private boolean hasMoreItems;

    public NewsListAdapter(Context context, List<SOArticle> articles, boolean isHome, LDArticle editorsPick,
                           SODfp dfp, List<LDArticle> slideshow, String path) {
        this.context = context;
        this.articles = articles;
        // A first page shorter than a full page (20) is the last one.
        hasMoreItems = articles.size() >= 20;
    }

    /**
     * Replaces the list without notifying the view; loadList is what triggers the redraw.
     */
    public void setArticlesSO(List<SOArticle> articles) {
        this.articles = articles;
    }

    /**
     * Sets whether the loading row shows and redraws every row.
     */
    public void loadList(boolean reset, boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 20 articles with more pages to come give 21 rows, the last being the loading
        // row.
        return articles.size() + (hasMoreItems ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < articles.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? rowLayout : R.layout.row_loading, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (position < articles.size()) {
            bindArticle(context, holder.itemView, articles.get(position));
        }
    }

    /** Shows the title; a tap opens the article. */
    static void bindArticle(Context context, View row, SOArticle article) {
        ((TextView) row.findViewById(R.id.news_title)).setText(article.getTitle());
        row.setOnClickListener(v -> {
            Log.v("LOG", "OPEN ARTICLE " + article.getUrl());
            // This is stored before the activity starts because NewsDetailActivity reads the
            // selected article in its onCreate to decide whether to show the slideshow button.
            DataManager.getInstance().setSelectedSOArticle(article);
            context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("articleUrl", article.getUrl()));
        });
    }
}
