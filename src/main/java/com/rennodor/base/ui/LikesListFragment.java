/*
 * Lists the items the user has liked, read from activity.helper, in a vertical RecyclerView, and
 * shows an empty view instead when there are none. Tapping the like icon deletes the item from
 * storage and the list, then posts a "likes" event on the Otto bus. Any other tap opens the item's
 * page. The fragment subscribes to the same bus: BusResult either redraws the current list or
 * reloads it from storage. The list is also reloaded on first view creation and, after a
 * one-second delay, on swipe-to-refresh.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import com.food.hottv7.R;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.BusProvider;
import com.rennodor.base.adapter.DataAdapter;
import com.rennodor.base.adapter.GridSpacingDecoration;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_DataBase;
import com.rennodor.base.util.LinkPreviewCallback;
import com.rennodor.base.util.LinkPreviewFetcher;
import com.rennodor.base.web.WebActivity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LikesListFragment extends BaseFragment {
    private LinearLayoutManager layoutManager;
    private boolean loadPending = true;
    private RecyclerView recyclerView;
    private View emptyView;
    private DataAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced with a fresh query result on every loadLikes; the click listener removes from this
     * same list by position.
     */
    private ArrayList<Response_DataBase> likes;




    @SuppressLint("ValidFragment")
    public LikesListFragment() {
    }

    /**
     * Builds a new DataAdapter on each call. With no likes, no adapter is built; only visibility
     * changes, and any earlier adapter stays on the hidden RecyclerView.
     */
    private void loadLikes() {
        likes = activity.helper.getList("data", "500");

        if (likes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new DataAdapter(activity, activity.helper, likes, new DataAdapter.DataClickListener() {
                @Override
                public void onItemClick(View v, int position, Response_DataBase dto) {
                    if (v.getId() == R.id.like_img) {
                        // Deletes the row from storage by pidx, then removes it from likes at the
                        // clicked position, then redraws the whole list.
                        activity.helper.remove("data", dto.getPidx());
                        likes.remove(position);
                        adapter.notifyDataSetChanged();
                        // Posting a non-empty type means this fragment, which is subscribed too,
                        // only redraws on its own event rather than reloading.
                        Response_Bus busData = new Response_Bus();
                        busData.setType("likes");
                        BusProvider.getInstance().post(busData);
                    }else{

                        // "tv" items resolve their link through LinkPreviewFetcher and open in a
                        // Custom Tab, the stored page itself when none resolves. Every other
                        // category opens in WebActivity.
                        if(dto.getPcat().equals("tv")){


                            new LinkPreviewFetcher(activity, dto.getPview(), new LinkPreviewCallback() {
                                @Override
                                public void onPreviewLoaded(String url) {

                                    // A null or empty resolved URL falls back to the stored pview,
                                    // so the Custom Tab always opens something.
                                    Uri uri = Uri.parse(url == null || url.isEmpty() ? dto.getPview() : url);
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
                                    CustomTabsIntent customTabsIntent = builder.build();
                                    customTabsIntent.launchUrl(activity,uri);


                                }
                            });




                        }else{
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("title", dto.getPtitle());
                            intent.putExtra("likes",false);
                            intent.putExtra("url", dto.getPview());
                            startActivity(intent);
                        }

                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        try {
            // Stops the swipe spinner after both the first load and a refresh; any exception is
            // ignored.
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {

        }
    }




    /**
     * Creates the fragment with an empty argument Bundle, since the public constructor takes no
     * parameters.
     */
    public static LikesListFragment newInstance() {
        LikesListFragment f = new LikesListFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }


    /**
     * Otto calls this for every Response_Bus post. A non-empty type, such as "likes", only redraws
     * the adapter; a null or empty type re-reads the list from storage.
     */
    @Subscribe
    public void BusResult(Response_Bus data) {
        if (data.getType() != null && !data.getType().isEmpty()) {
            adapter.notifyDataSetChanged();
        } else {
            loadLikes();
        }
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.include);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        // Registration happens in onCreateView and is released in onDestroy, so the fragment
        // receives bus events for as long as it exists.
        BusProvider.getInstance().register(this);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, 0, true));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 1000 ms; the spinner stays visible until loadLikes clears it.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        loadPending = true;
                        loadLikes();
                    }
                }, 1000);
            }
        });
        loadPending = true;
        loadLikes();
        return rootView;
    }




    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches a destroyed fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
