/*
 * Shows posts from a paged web API in a two-column grid, with pull-to-refresh and loading of
 * further pages as the user scrolls. onCreateView wires the grid and listeners, then resets page
 * and loading, builds a fresh adapter over a new list and fetches the first page. A refresh does
 * the same after a one-second delay. The loading flag gates paging: a response clears it, and a
 * scroll-triggered fetch, an empty page or a failure sets it again. Clicks on an item toggle a
 * like in the activity's helper store, open a share screen or open the post in a web screen, and
 * like changes are broadcast on the Otto bus so that BusResult redraws the grid.
 */
package com.rennodor.base.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import com.food.hottv7.R;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.BusProvider;
import com.rennodor.base.adapter.GridSpacingDecoration;
import com.rennodor.base.adapter.TvGridAdapter;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_TVList;
import com.rennodor.base.web.WebActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class BlogListFragment2 extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private GridLayoutManager layoutManager;
    private View emptyView;
    /**
     * The list the adapter shows. setupAdapter replaces it on every refresh, and fetchPosts
     * callbacks compare their captured list against it to tell stale replies apart.
     */
    private ArrayList<Response_TVList.ListData> posts;
    private TvGridAdapter adapter;
    /**
     * Next page number to request: reset to 1 on create and on refresh, and advanced only after a
     * non-empty page is appended.
     */
    private int page = 1;
    /**
     * visibleCount, totalCount and firstVisiblePosition are scratch values refreshed on each
     * onScrolled call.
     */
    private int visibleCount;
    private int totalCount;
    private int firstVisiblePosition;
    /**
     * While true, scrolling starts no fetch. It is true from the start until the first response
     * arrives.
     */
    private boolean loading = true;

    @SuppressLint("ValidFragment")
    public BlogListFragment2() {

    }

    /**
     * Attaches an empty arguments bundle. Nothing in this class reads a value from it.
     */
    public static BlogListFragment2 newInstance() {
        BlogListFragment2 fragment = new BlogListFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView has assigned recyclerView. Each call starts from an empty list,
     * so a refresh drops every item loaded so far.
     */
    private void setupAdapter(){
        posts = new ArrayList<>();
        adapter = new TvGridAdapter(activity, activity.helper,posts,new TvGridAdapter.GridClickListener(){

            @Override
            public void onItemClick(View v, int position, Response_TVList.ListData data) {

                // The like icon and the share icon have their own cases, and a click anywhere else
                // opens the post.
                switch(v.getId()){
                    case R.id.like_img :
                        // A stored value of "0" or an empty string counts as not liked, so a row
                        // is inserted; any other value removes the row.
                        String likeval = activity.helper.find("data",data.getLogNo());
                        Log.d("Data","Data:"+likeval +" "+data.getLogNo());
                        if(likeval.equals("0") || likeval.equals("")){
                            activity.helper.insert(data.getLogNo(),"post",data.getLogNo(),data.getTitle(),data.getContent(),data.getImage(),data.getDate(),"",
                                    AppUtils.getStringSetting(activity,"keyword"),"",data.getUrl(),"","data");
                            Toast.makeText(activity,getResources().getString(R.string.toast_like),Toast.LENGTH_SHORT).show();
                        }else{
                            activity.helper.remove("data",data.getLogNo());
                            Toast.makeText(activity,getResources().getString(R.string.toast_unlike),Toast.LENGTH_SHORT).show();
                        }
                        // The empty event reaches every registered subscriber, this fragment's
                        // BusResult among them, so like icons are redrawn after the store changes.
                        BusProvider.getInstance().post(new Response_Bus());

                        break;
                    case R.id.share_img :
                         try{
                            String image = data.getImage();
                            Intent i = new Intent(activity,ShareActivity.class);
                            i.putExtra("msg",data.getTitle());
                            i.putExtra("image",image);
                            i.putExtra("url","https://play.google.com/store/apps/details?id=com.food.hottv7");
                            startActivity(i);

                        }catch (Exception e){

                        }
                        break;
                    default:
                        // The web screen gets the title, a likes flag, the whole item serialized
                        // under "data" and the post URL.
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title",data.getTitle());
                        intent.putExtra("likes",true);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",data);
                        intent.putExtras(bundle);
                        intent.putExtra("url",data.getUrl());

                        startActivity(intent);
                        break;
                }

            }

        });
        // Lets the pool keep up to 15 recycled holders of view type 0, instead of RecyclerView's
        // default of 5.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,15);
        recyclerView.setAdapter(adapter);
    }

    private  void fetchPosts(){
        // Rebuilds the activity's Retrofit instance on every call; the next line reads
        // activity.retrofit, which depends on it.
        activity.createRetrofit("http://blog-api.example/api/naverblog/");


        ServerApi service = activity.retrofit.create(ServerApi.class);
        // Requests a fixed search term and the current page number.
        Call<Response_TVList> call = service.PostResult("\uc54c\ud1a0\ub780 \uc694\ub9ac",page);
        // Captures the list in use when the request is sent, so the callback can tell whether a
        // refresh has replaced it since.
        final ArrayList<Response_TVList.ListData> requested = posts;
                call.enqueue(new Callback<Response_TVList>() {
                    @Override
                    public void onResponse(Call<Response_TVList> call, Response<Response_TVList> response) {
                        // A reply to a request sent before a refresh swapped the list is dropped.
                        if(requested != posts) return;
                        try{
                            swipeRefresh.setRefreshing(false);
                        }catch (Exception e){

                        }

                        try{
                            // Clearing the flag lets the scroll listener ask for the next page.
                            loading = false;

                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A null body throws here and lands in the catch, which shows the
                            // empty view only when nothing has loaded at all.
                            ArrayList<Response_TVList.ListData> list = response.body().getList();
                            // Example: page 1 returns 20 items, so posts grows to 20, page becomes
                            // 2 and the grid redraws.
                            if(list.size() >0){

                                for(int i=0;i<list.size();i++){
                                    posts.add(list.get(i));
                                }

                                page++;
                                adapter.notifyDataSetChanged();
                            }else {
                                // After an empty page the flag stays set, so scrolling fetches
                                // nothing more until a refresh. The empty view appears only when
                                // no posts are loaded at all.
                                loading = true;
                                if(posts.size() == 0){
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){
                            if(posts.size() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Response_TVList> call, Throwable t) {
                        try{
                            swipeRefresh.setRefreshing(false);
                        }catch (Exception e){

                        }
                        // With the flag set after a failure, scrolling cannot trigger another
                        // request; only a refresh restarts loading.
                        loading = true;
                        Toast.makeText(activity,activity.getResources().getString(R.string.network_error2),Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Redraws every visible item so like icons follow changes posted on the bus.
     */
    @Subscribe
    public void BusResult(Response_Bus response){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        swipeRefresh = v.findViewById(R.id.swipe_refresh_layout);
        emptyView = v.findViewById(R.id.include);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        // Registered here and unregistered in onDestroy.
        BusProvider.getInstance().register(this);
        layoutManager = new GridLayoutManager(activity,2);
        layoutManager.setItemPrefetchEnabled(false);
        // Every item takes one of the two spans, so each row holds two posts.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 30, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top edge of the first attached child. Pull-to-refresh is enabled only while that
                // row is not scrolled above the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);

                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Load the next page once 90% of the list has been reached
                if (!loading && (visibleCount + firstVisiblePosition >= (int)(totalCount*0.9f))) {
                    // Example: with 20 items the threshold is (int)(18.0) = 18. If the first
                    // visible position is 12 and 6 children are attached, 18 >= 18 triggers a
                    // fetch.
                    loading = true;
                    try{
                        // With 3 or fewer posts no request goes out, yet the flag stays set, so
                        // paging waits for a refresh.
                        if(posts.size() >3){
                            fetchPosts();
                        }
                    }catch (Exception e){
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // The handler is created on the main thread, so the reset and the fetch run there
                // one second after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        page = 1;
                        loading = true;
                        setupAdapter();
                        fetchPosts();
                    }
                }, 1000);
            }
        });

        // Initial load, with the same steps a refresh takes.
        page = 1;
        loading = true;
        setupAdapter();
        fetchPosts();

        return v;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
