/*
 * Shows a news topic's articles in a RecyclerView, either as the full list or the compact list,
 * and loads more pages as the user nears the end. getSOArticles fetches the topic from the
 * articles-topic link held by SODataManager, caches it in Realm and builds the list through
 * setVerticalNewsAdapter and displayListDependingOnOption. While scrolling, a listener requests
 * numbered pages and appends them to allArticles, with blocked and nextPager allowing at most one
 * page request at a time. onResume and refreshData rebuild the list when the compact-view
 * preference no longer matches the adapter in use. The same methods send ad-targeting and tracking
 * data built from the topic's dfp fields.
 */
package fr.elnobex.ladepeche.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.batch.android.Batch;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.ChannelApi;
import fr.elnobex.ladepeche.api.ChannelApiListener;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.api.VoteApi;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.model.LDChannel;
import fr.elnobex.ladepeche.model.LDDfp;
import fr.elnobex.ladepeche.retrofit.SOArticleAPI;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SOTopic;
import fr.elnobex.ladepeche.retrofit.response.DataArticleTopic;
import fr.elnobex.ladepeche.ui.adapter.CompactNewsListAdapter;
import fr.elnobex.ladepeche.ui.adapter.NewsListAdapter;
import fr.elnobex.ladepeche.ui.article.ChannelActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;
import fr.elnobex.ladepeche.util.SOUtils;
import fr.elnobex.ladepeche.util.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides showing the list, receives results from VoteApi and ChannelApi through onSuccess,
 * onError and onChannelReceived, which can run off the UI thread and so post their UI work with
 * runOnUiThread.
 */
public class AllNewsFragment extends Fragment implements GlobalApiListener, ChannelApiListener {

    /**
     * Kept per instance, so each list pages on its own. While true, this list's scroll listener
     * starts no page request, so at most one of its page loads is in flight. onCreateView,
     * displayListDependingOnOption and updateDisplayIfNeeded reset it.
     */
    private boolean blocked = false;

    /**
     * Also per instance. The first page comes from getSOArticles without a page number, so paging
     * starts at 2. It goes up by one after each page that is appended, so a failed page is asked
     * for again, and it goes back to 2 whenever a list is rebuilt.
     */
    private int nextPager = 2;
    /**
     * Argument key under which newInstance stores the channel path and onCreateView reads it back.
     */
    private static final String CHANNEL_URL = "channelUrl";
    /**
     * Null means the home list: requests then use SOUtils.getHomeTopicPath, and the adapters
     * receive true as their third argument.
     */
    private String channelUrl;
    private VoteApi voteApi;
    private ChannelApi channelApi;
    private LDArticle editorsPick;
    private LDChannel channel;
    /**
     * Filled only by loadArticleList from the channel's slideshow, cleared and refilled on each
     * call.
     */
    private List<LDArticle> slideShowArticles;
    private List<LDArticle> homeArticles;
    /**
     * The list the active adapter shows; displayListDependingOnOption makes it a new copy of the
     * topic's articles, and each paging response appends to it.
     */
    private List<SOArticle> allArticles;
    /**
     * After displayListDependingOnOption at most one of the two adapters is non-null, and the
     * paging callbacks and updateDisplayIfNeeded rely on this to know which display is live.
     */
    private NewsListAdapter homeNewsListAdapter;
    private CompactNewsListAdapter compactNewsListAdapter;
    private ExtendedFloatingActionButton efab;
    private RecyclerView newsRecyclerView;
    /**
     * Set when the view is created without a network; onResume clears it and refreshes once the
     * network is back.
     */
    private boolean noInternetConnection;
    private SwipeRefreshLayout pullToRefreshLayout;
    private LinearLayoutManager llm;
    /**
     * Null until the first successful topic response, and onResume uses that to decide between
     * sending tracking for a loaded topic and fetching one.
     */
    private SOTopic soTopic;

    private View mainView;

    /**
     * Counts delayed retries made when the articles-topic link is missing; onResume resets it to 0
     * so each resume allows a new round of retries.
     */
    private int maxRefresh;

    /**
     * Builds the fragment with the channel path in its arguments so the path survives the fragment
     * being recreated; pass null for the home list.
     */
    public static Fragment newInstance(String channelUrl) {
        AllNewsFragment f = new AllNewsFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_URL, channelUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view; a later onResume compares it with the current network state.
        noInternetConnection = !Utils.isNetworkAvailable(getActivity());
        if (getArguments() != null && getActivity() != null) {
            // Without arguments or an attached activity, channelUrl keeps its earlier value, which
            // for a new instance is null and so means the home topic.
            channelUrl = getArguments().getString(CHANNEL_URL);
        }

        // The request is only enqueued here; the views its callbacks fill are inflated and looked
        // up just below.
        getSOArticles();

        mainView = inflater.inflate(R.layout.fragment_all_news, container, false);
        // The VoteApi is given this fragment as its listener, so its results come back through
        // onSuccess and onError.
        voteApi = new VoteApi(this);
        initUI();
        // Paging restarts for each new view.
        nextPager = 2;
        blocked = false;
        return mainView;
    }

    /**
     * Looks up the views the rest of the class uses, so it must run before any list, refresh or
     * button code touches them.
     */
    private void initUI() {
        efab = mainView.findViewById(R.id.efab_news);
        newsRecyclerView = mainView.findViewById(R.id.all_news_recyclerview);
        pullToRefreshLayout = mainView.findViewById(R.id.pull_to_refresh_layout);

        // On active le listener sur le pull to refresh
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts a full reload from the first page; each response or failure path
                // clears the spinner.
                refreshData();
            }
        });


        // On active le listener sur extended floating action button
        efab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden here and shown again only when the user next scrolls down.
                efab.hide();
                newsRecyclerView.smoothScrollToPosition(0);
                Log.v("LOG", "TO TOP");
            }
        });
    }


    /**
     * Installs a new vertical layout manager, builds the adapter for the current display option
     * and replaces the scroll listener that pages in more articles.
     */
    private void setVerticalNewsAdapter() {
        // A new layout manager is made each time, and the scroll listeners read llm, so they
        // always measure the list now on screen.
        llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llm.setAutoMeasureEnabled(true);
        newsRecyclerView.setLayoutManager(llm);

        // Affichage de la liste des articles
        displayListDependingOnOption(isCompactViewEnabled());

        // Clears listeners left by an earlier call, so repeated rebuilds do not each start their
        // own page requests.
        newsRecyclerView.clearOnScrollListeners();
        // Both listeners page in the same way; the one for MainActivity also changes the app bar
        // when the top of the list is reached.
        if (getActivity() instanceof MainActivity) {
            newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only on upward scrolling with item 0 fully in view does MainActivity make
                    // its app bar transparent.
                    if (dy < 0) {
                        if (llm.findFirstCompletelyVisibleItemPosition() == 0)
                            ((MainActivity) getActivity()).turnAppBarTransparent();
                    }

                    int itemCount = llm.getItemCount();
                    // Paging starts once the last visible position is past itemCount - 5: with 20
                    // items, position 15 gives 20 < 20, false, and position 16 gives 20 < 21,
                    // true.
                    int lastVisiblePosition = llm.findLastVisibleItemPosition();
                    if (!blocked) {
                        // Chargement de la page suivante à moins de 5 éléments de la fin
                        if (itemCount < lastVisiblePosition + 5) {
                            // Set before the request is made, so further scroll events during the
                            // call start no second request.
                            blocked = true;

                            SOArticleAPI soArticleAPI = SOClientAPI.getClient().create(SOArticleAPI.class);

                            String url = "";
                            // If SODataManager or its links are not ready, url stays empty and the
                            // request is still sent with it.
                            if (SODataManager.getInstance() != null && SODataManager.getInstance().getSOApiLinks() != null)
                                url = SODataManager.getInstance().getSOApiLinks().getArticlesTopic();

                            String pathTopic = channelUrl;
                            // Unlike getSOArticles, an empty channelUrl also falls back to the
                            // home topic path here.
                            if (pathTopic == null || pathTopic.equalsIgnoreCase(""))
                                pathTopic = SOUtils.getHomeTopicPath(getActivity());

                            // The two substrings are removed from the link before use, the same
                            // way as in getSOArticles; nextPager supplies the page number.
                            soArticleAPI.getArticleTopicWithPage(url.replace("&premium=4", "").replace("free=20", ""), pathTopic,
                                    String.valueOf(nextPager), "YOUR_API_KEY").enqueue(new Callback<DataArticleTopic>() {
                                @Override
                                public void onResponse(Call<DataArticleTopic> call, Response<DataArticleTopic> response) {
                                    // Stops any pull-to-refresh spinner, since a page response can
                                    // arrive while a refresh is running.
                                    pullToRefreshLayout.setRefreshing(false);
                                    SOTopic pageTopic = null;

                                    try {
                                        // A missing body, data or topic throws here, and the empty
                                        // catch below then lets paging resume with the same
                                        // nextPager.
                                        pageTopic = response.body().getData().getTopics().get(0);

                                        if (pageTopic.getArticles() == null || pageTopic.getArticles().size() <= 0) {
                                            Log.v("LOG", "ARTICLES VIDE >> SUPPRESION SPINNER >> on reste blocked");
                                            // An empty page leaves blocked set, so this list stops
                                            // paging until a rebuild resets it.
                                            blocked = true;
                                            return;
                                        }


                                        // A full page has 20 articles, so 20 or more means more
                                        // may follow; 19 gives false and the adapter is told the
                                        // list has ended.
                                        boolean hasMoreItems = !(pageTopic.getArticles().size() < 20);
                                        // Appending to the shared list changes what the adapter
                                        // shows, since setArticlesSO is given that same list
                                        // again.
                                        allArticles.addAll(pageTopic.getArticles());

                                        if (compactNewsListAdapter != null) {
                                            Log.v("LOG", "MISE A JOUR  compact");
                                            compactNewsListAdapter.setArticlesSO(allArticles);
                                            compactNewsListAdapter.loadList(false, hasMoreItems);
                                            // itemCount was read when the scroll fired, so this is
                                            // the item count before the new page was appended.
                                            compactNewsListAdapter.notifyItemChanged(itemCount);
                                        } else if (homeNewsListAdapter != null) {
                                            Log.v("LOG", "MISE A JOUR  list");
                                            homeNewsListAdapter.setArticlesSO(allArticles);
                                            homeNewsListAdapter.loadList(false, hasMoreItems);
                                            homeNewsListAdapter.notifyItemChanged(itemCount);
                                        }
                                        Log.v("LOG", ">>> PAGER OK" + nextPager);
                                        // Advanced only after a page is appended, so an error
                                        // before this line leaves the same page number for the
                                        // next try.
                                        nextPager++;

                                    } catch (Exception e) {
                                    }

                                    // Reached after a successful append or after a swallowed
                                    // exception, but not after the empty-page return above.
                                    blocked = false;
                                }

                                @Override
                                public void onFailure(Call<DataArticleTopic> call, Throwable t) {
                                    Log.v("LOG", ">>> PAGER FAILURE " + nextPager);
                                    // A network failure leaves nextPager unchanged, so the next
                                    // scroll near the end asks for the same page again.
                                    blocked = false;
                                }
                            });
                        }
                    }


                    // Scrolling up hides the back-to-top button and scrolling down shows it; each
                    // check runs only when the visibility would change.
                    if (dy < 0 && efab.getVisibility() == View.VISIBLE) {
                        efab.hide();
                    }
                    if (dy > 0 && efab.getVisibility() != View.VISIBLE) {
                        efab.show();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Adds no behaviour beyond the base class.
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        } else {
            // Used for any host other than MainActivity; it pages the same way but leaves the app
            // bar alone.
            newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int itemCount = llm.getItemCount();
                    int lastVisiblePosition = llm.findLastVisibleItemPosition();

                    if (!blocked) {
                        // Same rule as above: with 20 items, a request starts once position 16 or
                        // later is visible.
                        if (itemCount < lastVisiblePosition + 5) {

                            // Set before the call so this list has at most one page request in
                            // flight.
                            blocked = true;
                            SOArticleAPI soArticleAPI = SOClientAPI.getClient().create(SOArticleAPI.class);

                            String url = "";
                            if (SODataManager.getInstance() != null && SODataManager.getInstance().getSOApiLinks() != null)
                                url = SODataManager.getInstance().getSOApiLinks().getArticlesTopic();

                            String pathTopic = channelUrl;
                            if (pathTopic == null || pathTopic.equalsIgnoreCase(""))
                                pathTopic = SOUtils.getHomeTopicPath(getActivity());

                            // Builds the same request as the MainActivity listener, with nextPager
                            // as the page number.
                            soArticleAPI.getArticleTopicWithPage(url.replace("&premium=4", "").replace("free=20", ""), pathTopic,
                                    String.valueOf(nextPager), "YOUR_API_KEY").enqueue(new Callback<DataArticleTopic>() {
                                @Override
                                public void onResponse(Call<DataArticleTopic> call, Response<DataArticleTopic> response) {
                                    pullToRefreshLayout.setRefreshing(false);
                                    SOTopic pageTopic = null;

                                    try {
                                        // Any failure to reach the first topic is caught below,
                                        // leaving nextPager unchanged for a retry.
                                        pageTopic = response.body().getData().getTopics().get(0);
                                        if (pageTopic.getArticles() == null || pageTopic.getArticles().size() <= 0) {
                                            Log.v("LOG", "ARTICLES VIDE >> SUPPRESION SPINNER >> on reste blocked");
                                            // With no articles returned, paging stays blocked
                                            // until the list is rebuilt.
                                            blocked = true;
                                            return;
                                        }

                                        // Fewer than 20 articles marks the last page for the
                                        // adapter.
                                        boolean hasMoreItems = !(pageTopic.getArticles().size() < 20);
                                        Log.v("LOG", "ARTICLES TAILLE  : " + pageTopic.getArticles().size());
                                        allArticles.addAll(pageTopic.getArticles());

                                        if (compactNewsListAdapter != null) {
                                            Log.v("LOG", "MISE A JOUR  compact");
                                            compactNewsListAdapter.setArticlesSO(allArticles);
                                            compactNewsListAdapter.loadList(false, hasMoreItems);
                                            compactNewsListAdapter.notifyItemChanged(itemCount);
                                        } else if (homeNewsListAdapter != null) {
                                            Log.v("LOG", "MISE A JOUR  list");
                                            homeNewsListAdapter.setArticlesSO(allArticles);
                                            homeNewsListAdapter.loadList(false, hasMoreItems);
                                            homeNewsListAdapter.notifyItemChanged(itemCount);
                                        }
                                        Log.v("LOG", ">>> PAGER OK" + nextPager);
                                        // Moves paging to the next page number only after this
                                        // page has been appended.
                                        nextPager++;

                                    } catch (Exception e) {
                                    }

                                    // Frees the listener for the next page request unless the
                                    // empty-page return was taken.
                                    blocked = false;
                                }

                                @Override
                                public void onFailure(Call<DataArticleTopic> call, Throwable t) {
                                    Log.v("LOG", ">>> PAGER FAILURE " + nextPager);
                                    // Allows the same page to be asked for again on the next
                                    // scroll near the end.
                                    blocked = false;
                                }
                            });
                        }
                    }


                    if (dy < 0 && efab.getVisibility() == View.VISIBLE) {
                        efab.hide();
                    }
                    if (dy > 0 && efab.getVisibility() != View.VISIBLE) {
                        efab.show();
                    }
                }
            });

        }
    }

    /**
     * Stores the channel and copies its article and slideshow lists into this fragment's lists,
     * then rebuilds the list view on the UI thread; channel must be non-null, since getXiti is
     * called on it first.
     */
    public void loadArticleList(LDChannel channel) {
        this.channel = channel;

        Utils.sendTracker(getActivity(), channel.getXiti(), null);

        // The lists are created lazily and then reused, so the clear-and-fill steps below replace
        // their content in place.
        if (homeArticles == null) {
            homeArticles = new ArrayList<>();
        }

        if (slideShowArticles == null) {
            slideShowArticles = new ArrayList<>();
        }

        this.editorsPick = channel.getEditorsPick();

        // Filling the list
        this.homeArticles.clear();
        this.homeArticles.addAll(channel.getArticles());

        // Filling the list
        this.slideShowArticles.clear();
        this.slideShowArticles.addAll(channel.getSlideshow());

        // The view work is skipped when the fragment is no longer attached, since it needs the
        // activity.
        if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilds the layout manager, adapter and paging listener; hiding the
                            // host's progress bar follows only after that.
                            setVerticalNewsAdapter();

                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).hideProgressbar();
                            } else if (getActivity() instanceof ChannelActivity) {
                                ((ChannelActivity) getActivity()).hideProgressbar();
                            }
                        }
                    });
        }
    }

    @Override
    public void onSuccess(final Object object) {
        if (object instanceof String) {
            if (isAdded() && getActivity() != null) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), (String) object, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onChannelReceived(final LDChannel channel) {
        // Runs before the null check below, so the channel must be non-null by the time this is
        // called.
        loadArticleList(channel);

        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(() -> {
                // Posted to the UI thread because the callback may arrive on another thread, and
                // it ends any pull-to-refresh spinner.
                pullToRefreshLayout.setRefreshing(false);

                if (channel != null && getActivity() instanceof ChannelActivity) {
                    ((ChannelActivity) getActivity()).requestNewInterstitial(channel.getDfp());
                }
            });
        }
    }

    @Override
    public void onError(final String errorMessage) {
        // An empty message shows nothing; a non-empty one appears as a long toast on the UI
        // thread.
        if (isAdded() && getActivity() != null && errorMessage.length() > 0) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Returns the loaded channel's ad data, or null before loadArticleList has stored a channel.
     */
    public LDDfp getDfp() {
        LDDfp res = null;
        if (channel != null) {
            res = channel.getDfp();
        }
        return res;
    }

    /**
     * Builds the compact or full adapter over a fresh copy of the topic's articles, resets paging
     * to page 2 and makes the list visible; it does nothing while the fragment is detached.
     */
    public void displayListDependingOnOption(boolean displayCompactList) {
        if (getActivity() != null && isAdded()) {
                // Both branches read soTopic, so they need a topic response to have arrived.
                if ((channel != null || soTopic!=null)) {

                    if (displayCompactList) {
                        // Copying means paging appends to this fragment's list and not to the
                        // cached topic's list.
                        allArticles = new ArrayList<>(soTopic.getArticles());
                        compactNewsListAdapter = new CompactNewsListAdapter(getActivity(), allArticles, (channelUrl == null), null, soTopic.getDfp(), null,soTopic.getPath());
                        nextPager = 2;
                        blocked = false;

                        newsRecyclerView.setAdapter(compactNewsListAdapter);
                        // Nulling the other adapter marks compact as the live display for the
                        // paging callbacks and updateDisplayIfNeeded.
                        homeNewsListAdapter = null;

                    } else {
                        allArticles = new ArrayList<>(soTopic.getArticles());
                        homeNewsListAdapter = new NewsListAdapter(getActivity(), allArticles, (channelUrl == null), null, soTopic.getDfp(), null,soTopic.getPath());
                        nextPager = 2;
                        blocked = false;

                        if (getActivity() instanceof MainActivity) {
                            // Added on each full-list build in MainActivity; the listener removes
                            // itself after its first layout pass.
                            newsRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right,
                                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                                    // Lancement du tuto une fois le layout terminé, une seule fois
                                    ((MainActivity) getActivity()).launchCompactTutoIfNeeded();
                                    // Removed at once, so the tutorial check runs once per
                                    // listener and not on every later layout.
                                    newsRecyclerView.removeOnLayoutChangeListener(this);
                                }
                            });
                        }

                        newsRecyclerView.setAdapter(homeNewsListAdapter);
                        // Marks the full list as the live display.
                        compactNewsListAdapter = null;
                    }
                    // Undoes a hideList call made earlier.
                    newsRecyclerView.setVisibility(View.VISIBLE);
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // [Batch Logging]
        Batch.User.trackEvent("visite_page", "liste_topic");

        // Allows a new round of delayed retries if the articles-topic link is still missing.
        maxRefresh = 0;

        // With a topic loaded, both host types are asked for an interstitial from its ad data;
        // without one, only MainActivity is asked, using the channel's data.
        if (isAdded() && getActivity() != null && soTopic != null) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).requestNewSOInterstitial(soTopic.getDfp(), soTopic.getUrl());
            else
                ((ChannelActivity) getActivity()).requestNewSOInterstitial(soTopic.getDfp(), soTopic.getUrl());
        } else {
            if (channel != null && getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).requestNewInterstitial(channel.getDfp());
        }


        // Without a topic yet, the else branch rebuilds the display if needed and starts a fetch.
        if(soTopic!=null) {
            int currentFragment=0;
            if (getActivity() instanceof MainActivity)
                currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
            else if (getActivity() instanceof ChannelActivity)
                currentFragment = ((ChannelActivity) getActivity()).getCurrentFragment();

            // Tracking is sent only when the host reports its current fragment as 1.
            if (currentFragment == 1) {
                HashMap<String, String> dfp = new HashMap<>();
                if (soTopic != null) {
                    if (soTopic.getDfp() != null) {
                        if (soTopic.getDfp().getTheme() != null) {
                            dfp.put("Famille", soTopic.getDfp().getTheme());
                        }

                        // Ville and Dpt are added only when insee is non-empty; each needs its own
                        // field non-empty as well.
                        if (soTopic.getDfp().getInsee() != null && !soTopic.getDfp().getInsee().equals("")) {
                            if (soTopic.getDfp().getVille() != null && !soTopic.getDfp().getVille().equals("")) {
                                dfp.put("Ville", soTopic.getDfp().getInsee() + "-" + soTopic.getDfp().getVille());
                            }
                            if (soTopic.getDfp().getDepartement() != null && !soTopic.getDfp().getDepartement().equals("")) {
                                // Takes the first two characters of insee: insee 12345 with
                                // departement abc gives 12-abc; insee must have at least two
                                // characters or substring throws.
                                dfp.put("Dpt", soTopic.getDfp().getInsee().substring(0, 2) + "-" + soTopic.getDfp().getDepartement());
                            }
                        }
                        // A non-empty bdc1 value x is sent as x-bdv.
                        if (soTopic.getDfp().getBdc1() != null && !soTopic.getDfp().getBdc1().equals("")) {
                            dfp.put("BDV", soTopic.getDfp().getBdc1() + "-bdv");
                        }
                        if (soTopic.getDfp().getBloc3() != null && !soTopic.getDfp().getBloc3().equals("")) {
                            dfp.put("Topic", soTopic.getDfp().getBloc3());
                        }
                    }
                    // Only the two listed type values set PageFormat; any other type leaves it
                    // unset.
                    if (soTopic.getType() != "") {
                        if (soTopic.getType().equals("TOP:COM:"))
                            dfp.put("PageFormat", "commune");
                        else if (soTopic.getType().equals("TOP:THE:"))
                            dfp.put("PageFormat", "topic");
                    }


                    // The root URL overrides PageFormat and Topic with homepage and is tracked
                    // with 11; any other URL is tracked with 20.
                    if (soTopic.getUrl().equals("/")) {
                        dfp.put("PageFormat", "homepage");
                        dfp.put("Topic", "homepage");
                        Utils.sendSOTracker(getActivity(), 11, soTopic.getXitiXtpage(), soTopic.getXitiXtTags(), dfp);
                    } else {
                        Utils.sendSOTracker(getActivity(), 20, soTopic.getXitiXtpage(), soTopic.getXitiXtTags(), dfp);
                    }
                }
            }
        }
        else {
            // updateDisplayIfNeeded only builds when soTopic exists, so here it mostly matters
            // after the fetch started next has completed on an earlier pass.
            updateDisplayIfNeeded();
            getSOArticles();
        }

        // Refreshes once when the view was created offline and the network is now available;
        // clearing the flag first stops a repeat on later resumes.
        if (Utils.isNetworkAvailable(getActivity()) && noInternetConnection) {
            noInternetConnection = false;
            refreshData();
        }

        // Checks again after the calls above, so a compact-view preference changed elsewhere is
        // applied on return.
        updateDisplayIfNeeded();

        // The back-to-top button starts hidden on each resume and reappears on the next downward
        // scroll.
        if (efab.getVisibility() == View.VISIBLE) {
            efab.hide();
        }
    }

    /**
     * Rebuilds the list when the adapter matching the compact-view preference is null, for example
     * after compact is switched on while the full list is shown.
     */
    private void updateDisplayIfNeeded() {
        if ((isCompactViewEnabled() && compactNewsListAdapter == null)
                || (!isCompactViewEnabled() && homeNewsListAdapter == null)) {
            displayListDependingOnOption(isCompactViewEnabled());
            // Only MainActivity gets its menu items switched to match the mode, and only then are
            // paging values reset here as well.
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchMenuItems(isCompactViewEnabled());
                blocked = false;
                nextPager = 2;
            }
        }
    }

    /**
     * Rebuilds the display if the mode changed, then reloads the topic from its first page;
     * getSOArticles' retry path calls back into this.
     */
    public void refreshData() {
        updateDisplayIfNeeded();
        getSOArticles();
    }

    /**
     * Hides the list; displayListDependingOnOption makes it visible again on the next build.
     */
    public void hideList() {
        newsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Jumps to the top without animation, unlike the back-to-top button, which scrolls smoothly.
     */
    public void scrollTop() {
        newsRecyclerView.scrollToPosition(0);
    }

    /**
     * Reads the compact-display flag from the app's private preferences, defaulting to false when
     * it was never set.
     */
    private boolean isCompactViewEnabled() {
        if (getActivity() != null && isAdded()) {
            // When the fragment is detached, the compact view is reported as off.
            SharedPreferences sp = getActivity().getSharedPreferences(LaDepecheApplication.PREFERENCES, Context.MODE_PRIVATE);
            if (sp.getBoolean(LaDepecheApplication.ENABLE_COMPACT_DISPLAY, false)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFirstItemCompletelyVisible() {
        // Before any layout manager exists the list counts as scrolled to the top.
        if (llm==null) return true;
        // When no item is fully visible this is RecyclerView.NO_POSITION, which is not 0, so the
        // method returns false.
        int pos=llm.findFirstCompletelyVisibleItemPosition();

        if (pos == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the topic's first page, saves each article's multi ad keys and the topic itself to
     * Realm, sends tracking, then rebuilds the list and asks the host for an interstitial; every
     * exit path hides the host's progress bar.
     */
    public void getSOArticles() {

        try {
            SOArticleAPI soArticleAPI = SOClientAPI.getClient().create(SOArticleAPI.class);
            String url = "";

            // These checks only log which parts of SODataManager are ready; the url is read below.
            if (SODataManager.getInstance() != null)
            {
                Log.v("HANDLE","DM getInstance not null ?");
                if (SODataManager.getInstance().getSOApiLinks() != null)
                {
                    Log.v("HANDLE","DM getInstance getSOApiLinks not null ?");
                }
            }

            if (SODataManager.getInstance() != null && SODataManager.getInstance().getSOApiLinks() != null)
                url = SODataManager.getInstance().getSOApiLinks().getArticlesTopic();

            // An empty link means the API links are not loaded yet, so no request is made.
            if (url.equalsIgnoreCase("")) {
                Log.v("HANDLE", "URL NULL ?");
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).hideProgressbar();
                    getActivity().runOnUiThread(() -> {
                        // In MainActivity a retry is scheduled 500 ms later on the UI thread's
                        // looper; ChannelActivity only hides its progress bar.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            Log.v("HANDLER", "REFRESH HANDLER");
                            maxRefresh++;
                            // maxRefresh becomes 1, 2 and then 3 over successive empty-link calls,
                            // so at most two retries run before the chain stops.
                            if (maxRefresh < 3)
                                refreshData();
                        }, 500);

                    });
                } else if (getActivity() instanceof ChannelActivity) {
                    ((ChannelActivity) getActivity()).hideProgressbar();
                }

                return;
            }

            Log.v("HANDLE", "URL NOT NULL !");

            String pathTopic = channelUrl;
            // Only null falls back to the home topic path here.
            if (pathTopic == null)
                pathTopic = SOUtils.getHomeTopicPath(getActivity());

            // Requests the topic without a page number; the paging listeners continue from page 2.
            soArticleAPI.getArticleTopic(url.replace("&premium=4", "").replace("free=20", ""), pathTopic,
                    "YOUR_API_KEY").enqueue(new Callback<DataArticleTopic>() {
                @Override
                public void onResponse(Call<DataArticleTopic> call, Response<DataArticleTopic> response) {
                    // Ends a pull-to-refresh spinner whether or not the parsing below succeeds.
                    pullToRefreshLayout.setRefreshing(false);

                    try {
                        // Replaces the stored topic; a missing body or empty topic list throws
                        // here and goes to the catch, which only hides the progress bar.
                        soTopic = response.body().getData().getTopics().get(0);

                        if (soTopic != null && soTopic.getArticles() != null && soTopic.getArticles().size() > 0) {
                            for (SOArticle article : soTopic.getArticles()) {
                                if (article.getDfpMulti() != null) {
                                    // Only articles with multi ad data save its keys to Realm; the
                                    // rest are skipped.
                                    article.getDfpMulti().saveAllCleToRealm();
                                }
                            }
                        }

                        HashMap<String, String> dfp = new HashMap<>();
                        if (soTopic != null) {
                            if (soTopic.getDfp() != null) {
                                if (soTopic.getDfp().getTheme() != null) {
                                    dfp.put("Famille", soTopic.getDfp().getTheme());
                                }

                                if (soTopic.getDfp().getInsee() != null && !soTopic.getDfp().getInsee().equals("")) {
                                    if (soTopic.getDfp().getVille() != null && !soTopic.getDfp().getVille().equals("")) {
                                        dfp.put("Ville", soTopic.getDfp().getInsee() + "-" + soTopic.getDfp().getVille());
                                    }
                                    if (soTopic.getDfp().getDepartement() != null && !soTopic.getDfp().getDepartement().equals("")) {
                                        dfp.put("Dpt", soTopic.getDfp().getInsee().substring(0, 2) + "-" + soTopic.getDfp().getDepartement());
                                    }
                                }
                                if (soTopic.getDfp().getBdc1() != null && !soTopic.getDfp().getBdc1().equals("")) {
                                    dfp.put("BDV", soTopic.getDfp().getBdc1() + "-bdv");
                                }
                                // Unlike onResume, Topic comes from the main topic and a non-empty
                                // sub-theme adds TopicN2.
                                dfp.put("Topic", soTopic.getMainTopic());
                                if (!soTopic.getSubThemaTopic().equalsIgnoreCase(""))
                                    dfp.put("TopicN2", soTopic.getSubThemaTopic());
                            }
                            if (soTopic.getType() != "") {
                                if (soTopic.getType().equals("TOP:COM:"))
                                    dfp.put("PageFormat", "commune");
                                else if (soTopic.getType().equals("TOP:THE:"))
                                    dfp.put("PageFormat", "topic");
                            }


                            // The root URL is tracked as the homepage with 11; every other topic
                            // uses 20.
                            if (soTopic.getUrl().equals("/")) {
                                dfp.put("PageFormat", "homepage");
                                dfp.put("Topic", "homepage");
                                Utils.sendSOTracker(getActivity(), 11, soTopic.getXitiXtpage(), soTopic.getXitiXtTags(), dfp);
                            } else {
                                Utils.sendSOTracker(getActivity(), 20, soTopic.getXitiXtpage(), soTopic.getXitiXtTags(), dfp);
                            }
                        }

                        // Remplace le topic en cache par la version reçue
                        Realm realm = Realm.getDefaultInstance();
                        // Deleting the old copy with the same topicId, then copying the new one
                        // in, runs in one transaction so the cache never holds both.
                        realm.beginTransaction();
                        try {
                            SOTopic oldSOTopic = realm.where(SOTopic.class).equalTo("topicId", soTopic.getTopicId()).findFirst();
                            if (oldSOTopic != null) {
                                oldSOTopic.deleteFromRealm();
                            }
                            // The unmanaged soTopic is copied in, so the fragment keeps using its
                            // own in-memory object afterward.
                            realm.copyToRealm(soTopic);
                            realm.commitTransaction();
                        } catch (Exception e) {
                            // Rolls back a partial delete or copy before the error is rethrown to
                            // the outer catch, which skips the list build below.
                            realm.cancelTransaction();
                            throw e;
                        } finally {
                            // Runs on both paths, so the Realm instance opened above is always
                            // closed.
                            realm.close();
                        }


                        // Built only after the cache step succeeds, from the topic just received.
                        setVerticalNewsAdapter();

                        // Any host other than MainActivity is cast to ChannelActivity here.
                        if (isAdded() && getActivity() != null) {
                            if (getActivity() instanceof MainActivity)
                                ((MainActivity) getActivity()).requestNewSOInterstitial(soTopic.getDfp(), soTopic.getUrl());
                            else
                                ((ChannelActivity) getActivity()).requestNewSOInterstitial(soTopic.getDfp(), soTopic.getUrl());
                        }

                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideProgressbar();
                        } else if (getActivity() instanceof ChannelActivity) {
                            ((ChannelActivity) getActivity()).hideProgressbar();
                        }


                    } catch (Exception e) {
                        // Any error above lands here, which only logs it and hides the progress
                        // bar, so the list keeps whatever it showed before.
                        e.printStackTrace();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideProgressbar();
                        } else if (getActivity() instanceof ChannelActivity) {
                            ((ChannelActivity) getActivity()).hideProgressbar();
                        }
                    }

                }

                @Override
                public void onFailure(Call<DataArticleTopic> call, Throwable t) {
                    // On a network failure only the spinners are stopped; the list and soTopic
                    // stay as they were.
                    pullToRefreshLayout.setRefreshing(false);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).hideProgressbar();
                    } else if (getActivity() instanceof ChannelActivity) {
                        ((ChannelActivity) getActivity()).hideProgressbar();
                    }
                }
            });

        } catch (Exception e) {
            // Covers errors raised while building or enqueueing the request, and still hides the
            // host's progress bar.
            Log.v("HANDLE", "EXCEPTION ?");
            e.printStackTrace();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideProgressbar();
            } else if (getActivity() instanceof ChannelActivity) {
                ((ChannelActivity) getActivity()).hideProgressbar();
            }
        }
    }
}
