/*
 * Shows a paged, pull-to-refresh vertical list of TV entries fetched with a fixed query, appending
 * each returned page. onCreateView sets up the RecyclerView and bus registration, then
 * setupAdapter creates a fresh items list and adapter and loadTvList requests page 1. The scroll
 * listener requests the next page near the end of the list, gated by a loading flag that only a
 * current reply clears. Row taps toggle a stored like, open a share screen, or resolve the entry's
 * URL through LinkPreviewFetcher and open it in a Custom Tab; bus events redraw the list.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import com.food.hottv7.R;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.BusProvider;
import com.rennodor.base.adapter.GridSpacingDecoration;
import com.rennodor.base.adapter.TvListAdapter;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.util.LinkPreviewCallback;
import com.rennodor.base.util.LinkPreviewFetcher;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class TVListFragment extends BaseFragment {

    private TvListAdapter adapter;
    /**
     * Shared with the adapter; loadTvList captures it so onResponse can drop replies that arrive
     * after setupAdapter replaced it.
     */
    private ArrayList<Response_TVList.ListData> items;

    /**
     * Advances only after a reply with at least one entry; failures and empty pages leave it
     * unchanged.
     */
    private int page = 1;
    /**
     * Gate for scroll loads: true while a request is out and after a failure or an empty page,
     * false only once a current reply arrives.
     */
    private boolean loading = true;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    @SuppressLint("ValidFragment")
    public TVListFragment() {
    }

    /**
     * The arguments are empty and onCreate reads nothing from them, so every instance loads the
     * same fixed query.
     */
    public static TVListFragment newInstance() {
        TVListFragment fragment = new TVListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No argument is read here; the query is fixed inside loadTvList.
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.include);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent));
        BusProvider.getInstance().register(this);

        mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setItemPrefetchEnabled(false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, 0, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //dx, dy has the values of x and y
                //dy > 0 scrolled down; dy < 0 scrolled up

                int scrollOffset = 0;
                // Pull-to-refresh stays enabled only while the first attached child's top is at or
                // below the list's top; an empty list counts as at the top.
                if (recyclerView == null || recyclerView.getChildCount() == 0) scrollOffset = 0;
                else scrollOffset = recyclerView.getChildAt(0).getTop();
                boolean enableRefresh = false;
                if (scrollOffset >= 0) enableRefresh = true;
                swipeRefreshLayout.setEnabled(enableRefresh);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Example: 20 items give a threshold of 18, so 6 rows visible from position 12
                    // reach it and load the next page.
                    int threshold = (int) (totalItemCount * 0.9f);
                    int visibleEnd = visibleItemCount + firstVisibleItem;
                    if (visibleEnd >= threshold) {
                        // With 3 or fewer items no request is sent, yet the flag stays true, so
                        // scroll paging waits for a refresh.
                        loading = true;
                        try {
                            if (items.size() > 3)
                                loadTvList();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second, page and loading are reset and a fresh list and adapter are
                // swapped in. A reply to a request sent before the swap is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs, the old rows stay on screen with the refresh spinner
                        // showing.
                        page = 1;
                        loading = true;

                        setupAdapter();
                        loadTvList();
                    }
                }, 1000);
            }
        });

        page = 1;
        loading = true;

        setupAdapter();
        loadTvList();
        return view;
    }

    /**
     * Replacing items here is what makes pending loadTvList replies stale; it must run before
     * loadTvList so the captured list is the new one.
     */
    private void setupAdapter()  {
        items = new ArrayList<>();
        adapter = new TvListAdapter(activity, activity.helper, items, new TvListAdapter.ListClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_TVList.ListData resultdata) {
                switch (view.getId()) {
                    case R.id.like_img:
                        String likeCheck = "data";
                        String likeval = activity.helper.find(likeCheck, resultdata.getLogNo());
                        Log.d("Data", "Data:" + likeval + " " + resultdata.getLogNo());
                        // A stored value of "0" or empty means not liked, and the entry is saved
                        // with logNo as both of its first identifiers plus its image, date and
                        // URL; any other value removes it.
                        if (likeval.equals("0") || likeval.equals("")) {
                            //좋아요
                            activity.helper.insert(resultdata.getLogNo(), "tv", resultdata.getLogNo(), resultdata.getTitle(), "", resultdata.getImage()
                                    , resultdata.getDate(), "", AppUtils.getStringSetting(activity, "keyword"), "", resultdata.getUrl(), "", "data");
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            //좋아요 삭제
                            activity.helper.remove(likeCheck, resultdata.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }
                        // Makes BusResult in every registered list, this one included, rebind rows
                        // to the new like state.
                        BusProvider.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:

                        try {
                            String imagePath = resultdata.getImage();
                            // Passes title and image to ShareActivity with a fixed store URL;
                            // exceptions while starting it are ignored.
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra("msg", resultdata.getTitle());
                            intent.putExtra("image", imagePath);
                            intent.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv7");
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                        break;
                    default: {
                        // Opens the URL handed to onPreviewLoaded in a Custom Tab with a
                        // colorPrimary toolbar, or getUrl() itself when that is null or empty.
                        new LinkPreviewFetcher(activity, resultdata.getUrl(), new LinkPreviewCallback() {
                            @Override
                            public void onPreviewLoaded(String resultUrl) {
                                Uri uri = Uri.parse(resultUrl == null || resultUrl.isEmpty() ? resultdata.getUrl() : resultUrl);
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(activity, uri);
                            }
                        });
                        break;
                    }
                }
            }
        });
        // Up to 15 views of view type 0 are kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates a Retrofit client for the fixed base URL on each call and asks for the current page
     * of the "curiosity" query; the call is typed to Response_TVList, so no JSON is parsed by hand
     * here.
     */
    private void loadTvList() {
        String baseUrl = "http://blog-api.example/api/naverblog/";
        activity.createRetrofit(baseUrl);
        ServerApi service = activity.retrofit.create(ServerApi.class);
        Call<Response_TVList> call = service.TVResult("curiosity", page);
        final ArrayList<Response_TVList.ListData> requested = items;
        call.enqueue(new Callback<Response_TVList>() {
            @Override
            public void onFailure(Call<Response_TVList> call, Throwable t) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
                // Page stays as is, and loading true stops scroll paging until a pull-to-refresh
                // gets a reply; this path has no list-identity check.
                loading = true;
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<Response_TVList> call, Response<Response_TVList> response) {
                // Ignores a reply whose request was made before the last setupAdapter swap.
                if (requested != items) return;
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
                try {
                    // Cleared before reading the body, so a reply that throws below still lets
                    // scrolling retry the same page.
                    loading = false;
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Response_TVList data = response.body();
                    ArrayList<Response_TVList.ListData> results = data.getList();
                    if (results.size() > 0) {
                        // Entries are appended as received, with no duplicate check, so a repeated
                        // entry across pages shows twice.
                        for (int i = 0; i < results.size(); i++) {
                            items.add(results.get(i));
                        }
                        page++;
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty list ends paging until a refresh; the empty view shows only if
                        // nothing was loaded.
                        loading = true;
                        if (items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the reply, such as a null body from a non-2xx
                    // status, shows the empty view only if nothing was ever loaded.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Redraws all rows on any Response_Bus, including events from this fragment's own like taps.
     */
    @Subscribe
    public void BusResult(Response_Bus bus) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Paired with register(this) in onCreateView.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
