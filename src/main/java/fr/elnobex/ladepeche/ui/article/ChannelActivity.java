/*
 * Shows one channel: it sets the title from the channelName extra and places an AllNewsFragment
 * for the channelUrl path in the container.
 */
package fr.elnobex.ladepeche.ui.article;

import android.os.Bundle;
import android.view.View;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.ui.home.AllNewsFragment;
import fr.elnobex.ladepeche.util.BatchActivity;

/**
 * One channel's article list: extras "channelUrl" (topic path) and "channelName" (title).
 */
public class ChannelActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setTitle(getIntent().getStringExtra("channelName"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.channel_container, AllNewsFragment.newInstance(getIntent().getStringExtra("channelUrl"))).commit();
    }

    public void hideProgressbar() {
        findViewById(R.id.progressbar_channel).setVisibility(View.GONE);
    }

    /**
     * Always 1, the same number MainActivity reports while its article list is shown.
     */
    public int getCurrentFragment() {
        return 1;
    }
}
