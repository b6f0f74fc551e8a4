/*
 * Lists live articles in a pull-to-refresh RecyclerView whose sticky headers group the articles by
 * day. onCreateView builds an empty adapter and starts a load through LiveApi, which reports back
 * through the listener callbacks, and a swipe repeats the load. Each batch that arrives clears its
 * section list, groups the articles by day in a TreeMap ordered newest first, and adds one section
 * per day. On the UI thread, the adapter is then replaced by one built from soSections. Page
 * tracking is sent on resume and after each rebuild, whenever MainActivity reports current
 * fragment 3.
 */
package fr.elnobex.ladepeche.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.batch.android.Batch;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.LiveApi;
import fr.elnobex.ladepeche.api.LiveApiListener;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.model.LDLiveSection;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SOLiveSection;
import fr.elnobex.ladepeche.ui.adapter.LiveListAdapter;
import fr.elnobex.ladepeche.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class LiveFragment extends Fragment implements LiveApiListener {

    private View mainView;

    private SwipeRefreshLayout pullToRefreshLayout;

    private RecyclerView liveRecyclerview;

    private LiveListAdapter liveAdapter;

    private LiveApi liveApi;

    private List<LDLiveSection> sections;

    private List<SOLiveSection> soSections;

    public LiveFragment() {}

    /**
     * formatter is the day-key format for sections; formatterSO parses the update timestamps,
     * which carry a numeric zone offset such as +0100, before they are reduced to a day.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private SimpleDateFormat formatterSO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.getDefault());


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_live, container, false);
        // initUI runs before the load so the adapter and the refresh layout exist when a callback
        // arrives; the callbacks do nothing while liveAdapter is null.
        liveApi = new LiveApi(this);
        initUI();
        liveApi.loadLiveArticles(getActivity());
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Batch records a page visit every time the fragment resumes, whichever tab is showing.
        Batch.User.trackEvent("visite_page", "liste_live");

        // Stays 0 outside MainActivity, so the tracker below fires only when MainActivity reports
        // fragment 3.
        int currentFragment = 0;
        if (getActivity() instanceof MainActivity) {
            currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
        }

        if (currentFragment == 3) {
            HashMap<String, String> trackedPage = new HashMap<>();
            trackedPage.put("PageFormat", "topic");
            trackedPage.put("Topic", "live");
            Utils.sendSOTracker(getActivity(), 20, "topics::thema::live", "", trackedPage);
        }
    }

    private void initUI() {
        liveRecyclerview = mainView.findViewById(R.id.live_recyclerview);
        liveRecyclerview.setLayoutManager(new StickyHeaderLayoutManager());


        // The lists are created only once and outlive view recreation, so a rebuilt view starts
        // from the sections already loaded.
        if (sections == null) sections = new ArrayList<>();
        if (soSections == null) soSections = new ArrayList<>();
        liveAdapter = new LiveListAdapter(getActivity(), soSections, true);
        liveRecyclerview.setAdapter(liveAdapter);

        pullToRefreshLayout = mainView.findViewById(R.id.pull_to_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * Called when live articles are loaded
     */
    @Override
    public void onLiveArticlesReceived(final List<LDArticle> articles) {

        // Nothing happens until initUI has built the adapter; the list is cleared first so a
        // reload replaces the old sections instead of adding to them.
        if (liveAdapter != null && sections != null) {
            sections.clear();
            buildSectionsFromArticles(articles);
        }
    }

    /**
     * Called when live articles are loaded
     */
    @Override
    public void onSOLiveArticlesReceived(final List<SOArticle> articles) {

        if (liveAdapter != null && soSections != null) {
            soSections.clear();
            buildSOSectionsFromArticles(articles);
        }
    }

    /**
     * Called when something went wrong
     */
    @Override
    public void onError(String error) {
        // The list stays as it was; only the refresh spinner stops.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(() -> pullToRefreshLayout.setRefreshing(false));
        }
    }

    /**
     * Build sections according to the articles date
     */
    private void buildSectionsFromArticles(List<LDArticle> articles) {
         // On null or empty input, or with no activity, nothing is grouped, but refreshLiveList
         // still runs so the spinner stops.
         if (articles != null && articles.size() > 0 && getActivity() != null) {

            // Orders day strings newest first: a later day returns -1, the same day of year
            // returns 0 so both strings share one key, and anything else returns 1. A string that
            // does not parse as dd/MM/yyyy compares as -1.
            TreeMap<String, List<LDArticle>> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    try {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(formatter.parse(o1));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(formatter.parse(o2));
                        if (calendar1.after(calendar2)) return -1;
                        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
                        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
                        if (day1 == day2) return 0;
                        return 1;
                    } catch (Exception e) {
                        return -1;
                    }
                }
            });

            for (LDArticle article : articles) {

                String articleDate = article.getDateDay();

                List<LDArticle> list = null;
                // Articles with an equal day key go into the same list, in the order they arrived.
                if (map.get(articleDate) != null) {
                    list = map.get(articleDate);
                } else {
                    list = new ArrayList<>();
                }

                list.add(article);
                map.put(articleDate, list);
            }


            for (Map.Entry<String, List<LDArticle>> entry : map.entrySet()) {
                LDLiveSection ldSection = new LDLiveSection();
                // Entries come out in comparator order, so sections run from the most recent day
                // backwards; Utils.findAppropriateLiveHeader supplies the header text for each day
                // key.
                ldSection.setHeader(Utils.findAppropriateLiveHeader(getActivity(), entry.getKey()));
                ldSection.setSectionArticles(entry.getValue());
                sections.add(ldSection);
            }
        }

        refreshLiveList();
    }

    /**
     * Build sections according to the articles date
     */
    private void buildSOSectionsFromArticles(List<SOArticle> articles) {
        if (articles != null && articles.size() > 0 && getActivity() != null) {

            TreeMap<String, List<SOArticle>> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    try {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(formatter.parse(o1));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(formatter.parse(o2));
                        if (calendar1.after(calendar2)) return -1;
                        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
                        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
                        if (day1 == day2) return 0;
                        return 1;
                    } catch (Exception e) {
                        return -1;
                    }
                }
            });

            for (SOArticle article : articles) {

                // The raw update timestamp stays the key if it cannot be parsed below.
                String articleDate = article.getUpdateDate();

                Log.v("LOG", "ARTICLE : " + article.getCreationDate() + " / " + article.getUpdateDate() + " : " + article.getTitle());

                // Convert the update date to the day format used as section key
                try {
                    // A timestamp in the pattern yyyy-MM-ddTHH:mm:ss with a zone offset is
                    // reformatted as its dd/MM/yyyy day in the device time zone, so all updates
                    // from one day share a key.
                    Date date = formatterSO.parse(article.getUpdateDate());
                    articleDate = formatter.format(date);
                } catch (Exception e) {              }

                List<SOArticle> list = null;
                if (map.get(articleDate) != null) {
                    list = map.get(articleDate);
                } else {
                    list = new ArrayList<>();
                }

                list.add(article);
                map.put(articleDate, list);
            }


            for (Map.Entry<String, List<SOArticle>> entry : map.entrySet()) {
                SOLiveSection soSection = new SOLiveSection();
                soSection.setHeader(Utils.findAppropriateLiveHeader(getActivity(), entry.getKey()));
                soSection.setSectionArticles(entry.getValue());
                soSections.add(soSection);
            }
        }

        refreshLiveList();
    }


    /**
     * Refresh the list
     */
    private void refreshLiveList() {
        // Does nothing once the fragment is detached, and the spinner then stays as it is.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.setRefreshing(false);
                    List<SOLiveSection> soListSection = new ArrayList<>();
                    // The adapter gets its own list, so clearing soSections before the next
                    // rebuild does not empty what is on screen.
                    soListSection.addAll(soSections);

                    // A new adapter replaces the old one instead of notifying it, which redraws
                    // the whole list.
                    liveAdapter = new LiveListAdapter(getActivity(), soListSection, true);
                    int currentFragment = 0;
                    if (getActivity() instanceof MainActivity) {
                        currentFragment = ((MainActivity) getActivity()).getCurrentFragment();
                    }
                    HashMap<String, String> trackedPage = new HashMap<String, String>();
                    trackedPage.put("PageFormat", "topic");
                    trackedPage.put("Topic", "live");
                    // Sends the same tracking as onResume again after every rebuild while fragment
                    // 3 is current.
                    if (currentFragment == 3)
                        Utils.sendSOTracker(getActivity(), 20, "topics::thema::live", "", trackedPage);
                    liveRecyclerview.setAdapter(liveAdapter);
                    // Makes the list visible again after hideList has hidden it.
                    liveRecyclerview.setVisibility(View.VISIBLE);
                }
            });
        }
    }



    /**
     * Public entry point for reloading, also used by the swipe gesture; results come back through
     * the listener callbacks.
     */
    public void refreshData() {
        liveApi.loadLiveArticles(getActivity());
    }

    /**
     * The list stays hidden until the next refreshLiveList shows it again.
     */
    public void hideList() {
        liveRecyclerview.setVisibility(View.GONE);
    }
}
