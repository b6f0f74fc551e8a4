/*
 * NewsListAdapter variant that changes only the row layout; list, paging and click behavior are
 * all inherited.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.content.Context;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SODfp;

import java.util.List;

/**
 * The article list with smaller rows.
 */
public class CompactNewsListAdapter extends NewsListAdapter {

    public CompactNewsListAdapter(Context context, List<SOArticle> articles, boolean isHome, LDArticle editorsPick,
                                  SODfp dfp, List<LDArticle> slideshow, String path) {
        super(context, articles, isHome, editorsPick, dfp, slideshow, path);
        // This is set after super returns, and rowLayout is read only when rows are created, so
        // every later onCreateViewHolder call uses the compact layout.
        rowLayout = R.layout.row_news_compact;
    }
}
