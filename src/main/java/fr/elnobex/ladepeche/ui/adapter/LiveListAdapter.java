/*
 * Flattens the live sections into one mixed list of header strings and SOArticle objects at
 * construction, then chooses the view type by runtime class: 0 for a header, 1 for an article.
 * Article rows go through NewsListAdapter.bindArticle, so tapping one opens it the same way as in
 * the news list.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SOLiveSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Live list: each section's header row (a String) followed by its article rows.
 */
public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Object> items = new ArrayList<>();

    public LiveListAdapter(Context context, List<SOLiveSection> sections, boolean isLive) {
        this.context = context;
        // The order is each header followed by its articles: two sections with 2 and 3 articles
        // give 7 items, with headers at positions 0 and 3. A null sections list, or a null article
        // list in a section, throws here.
        for (SOLiveSection section : sections) {
            items.add(section.getHeader());
            items.addAll(section.getSectionArticles());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SOArticle ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headers use row_live_header and articles use the plain row_news layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.row_live_header : R.layout.row_news, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof SOArticle) {
            NewsListAdapter.bindArticle(context, holder.itemView, (SOArticle) item);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.live_header)).setText((String) item);
        }
    }
}
