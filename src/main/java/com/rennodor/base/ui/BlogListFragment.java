/*
 * Shows a paged, pull-to-refresh vertical list of blog posts for a search term, appending each
 * page a request returns. onCreateView wires up the RecyclerView and registers with the bus.
 * setupAdapter then creates a fresh items list, adapter and seenPosts map, and loadBlogPosts asks
 * for page 1. Scrolling near the end requests the next page, gated by the loading flag that only a
 * current reply clears, and posts whose logNo was already seen are skipped. Row taps toggle a
 * stored like, open a share screen or open the post in WebActivity, and bus events redraw the
 * list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import com.food.hottv7.R;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseFragment;
import com.rennodor.base.BusProvider;
import com.rennodor.base.adapter.GridSpacingDecoration;
import com.rennodor.base.adapter.PostAdapter;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.response.Response_BlogList;
import com.rennodor.base.response.Response_Bus;
import com.rennodor.base.response.Response_PostViewList;
import com.rennodor.base.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class BlogListFragment extends BaseFragment {

    /**
     * Rebuilt by each setupAdapter call around the current items list, so appending to items and
     * calling notifyDataSetChanged is how new rows appear.
     */
    private PostAdapter adapter;
    /**
     * Shared with the adapter. Its object identity also marks a request generation: loadBlogPosts
     * captures it, and onResponse drops replies once setupAdapter has replaced it.
     */
    private ArrayList<Response_PostViewList> items;

    /**
     * Next page to request, starting at 1. It advances only after a reply with at least one
     * result, so a failed or empty reply leaves the same page to be asked for again.
     */
    private int page = 1;
    /**
     * Scroll-triggered loading runs only while this is false. It is set true before each request
     * and after a failure or an empty page, and set false only when a current reply arrives, so
     * after a failure paging stays off until a pull-to-refresh gets a reply.
     */
    private boolean loading = true;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    // PostViewList 내부의 중복 기사 검사
    private HashMap<String, String> seenPosts;

    // 검색어: SearchResultActivity가 인자 "search"로 넘기고, 탭에서는 기본 검색어
    private String search = "\uc54c\ud1a0\ub780 \ub9cc\ub4e4\uae30";

    @SuppressLint("ValidFragment")
    public BlogListFragment() {

    }

    /**
     * The arguments Bundle is empty, so onCreate keeps the default search term; a caller wanting
     * another term must put it under "search".
     */
    public static BlogListFragment newInstance() {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default argument keeps the field's current value when the key is absent.
            search = getArguments().getString("search", search);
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
                // Refresh is allowed only when the first attached child's top is not above the
                // list's top edge, meaning the list is scrolled to the top; an empty list counts
                // as at the top.
                if (recyclerView == null || recyclerView.getChildCount() == 0) scrollOffset = 0;
                else scrollOffset = recyclerView.getChildAt(0).getTop();
                boolean enableRefresh = false;
                if (scrollOffset >= 0) enableRefresh = true;
                swipeRefreshLayout.setEnabled(enableRefresh);
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Worked example: with 40 items the threshold is 36, so showing 5 rows from
                    // position 31 gives visibleEnd 36 and requests the next page.
                    int threshold = (int) (totalItemCount * 0.9f);
                    int visibleEnd = visibleItemCount + firstVisibleItem;
                    if (visibleEnd >= threshold) {
                        // Set before the call so later scroll events do not send a second request.
                        // When 3 or fewer items are loaded, no request is sent and the flag stays
                        // true until a refresh.
                        loading = true;
                        try {
                            if (items.size() > 3)
                                loadBlogPosts();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second, page and loading are reset and a fresh list, adapter and
                // seenPosts are swapped in. A reply to a request sent before the swap is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loading = true;

                        setupAdapter();
                        loadBlogPosts();
                    }
                }, 1000);
            }
        });

        page = 1;
        loading = true;

        setupAdapter();
        loadBlogPosts();
        return view;
    }

    /**
     * Each call discards the previous list, adapter and seenPosts, so any earlier reply still in
     * flight no longer matches items and is ignored; it must run before loadBlogPosts, which
     * captures the new list.
     */
    private void setupAdapter() {
        items = new ArrayList<>();
        adapter = new PostAdapter(activity, activity.helper, items, new PostAdapter.PostClickListener() {
            @Override
            public void onItemClick(View view, int position, Response_PostViewList resultdata) {
                switch (view.getId()) {
                    case R.id.like_img:
                        String likeCheck = "data";
                        String likeval = activity.helper.find(likeCheck, resultdata.getLogNo());
                        // find returning "0" or an empty string means the post is not stored as
                        // liked, so the tap saves it with its post URL; any other value makes the
                        // tap remove it.
                        if (likeval.equals("0") || likeval.equals("")) {
                            //좋아요
                            activity.helper.insert(resultdata.getLogNo(), "blog", resultdata.getBlogId(), resultdata.getTitle(), resultdata.getContent(), resultdata.getThumbnailUrl()
                                    , resultdata.getAddDate(), "", AppUtils.getStringSetting(activity, "keyword"), ""
                                    , "https://m.blog.naver.com/PostView.nhn?blogId=" + resultdata.getBlogId() + "&logNo=" + resultdata.getLogNo(),
                                    resultdata.getThumbnailCount(), "data");
                            Toast.makeText(activity, getResources().getString(R.string.toast_like), Toast.LENGTH_SHORT).show();
                        } else {
                            //좋아요 삭제
                            activity.helper.remove(likeCheck, resultdata.getLogNo());
                            Toast.makeText(activity, getResources().getString(R.string.toast_unlike), Toast.LENGTH_SHORT).show();
                        }
                        // Every registered subscriber, this fragment's BusResult included, redraws
                        // so like icons match the stored state.
                        BusProvider.getInstance().post(new Response_Bus());
                        break;
                    case R.id.share_img:
                        try {
                            String imagePath = resultdata.getThumbnailUrl();
                            // Hands the title and thumbnail to ShareActivity along with a fixed
                            // store URL; any exception from building or starting the intent is
                            // swallowed.
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra("msg", resultdata.getTitle());
                            intent.putExtra("image", imagePath);
                            intent.putExtra("url", "https://play.google.com/store/apps/details?id=com.food.hottv7");
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        // Any other view in the row opens the post in WebActivity, passing the
                        // whole post serialized under "data" and a URL built from its blogId and
                        // logNo.
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", resultdata.getTitle());
                        intent.putExtra("likes", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", resultdata);
                        intent.putExtras(bundle);
                        intent.putExtra("url",
                                "https://m.blog.naver.com/PostView.nhn?blogId=" + resultdata.getBlogId() + "&logNo=" + resultdata.getLogNo());
                        startActivity(intent);
                        break;
                }
            }
        });
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(adapter);

        // Deduplication therefore covers only posts loaded since the last refresh.
        seenPosts = new HashMap<>();
    }

    /**
     * A new Retrofit client is created for the fixed base URL on every call, and the request
     * carries the search term and current page; the reply is read as raw text and parsed here.
     */
    private void loadBlogPosts() {
        String baseUrl = "http://blog-api.example/api/naverblog/";

        activity.createRetrofit(baseUrl);
        final ServerApi service = activity.retrofit.create(ServerApi.class);
        Call<ResponseBody> call = service.BlogServer(search, "POST", "sim", page, search, page);
        final ArrayList<Response_PostViewList> requested = items;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
                // Unlike onResponse, this path has no list-identity check, so it acts even for a
                // request sent before a refresh; page stays unchanged.
                loading = true;
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (requested != items) return;
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

                }
                try {
                    // Cleared before parsing, so a reply that throws below still lets scrolling
                    // retry the same page.
                    loading = false;
                    String jsonBlogResult = response.body().string();
                    // remove unwanted string
                    String patternStr = ")]}',\n";
                    // replace removes every occurrence of the prefix, not only a leading one,
                    // before the text is parsed.
                    jsonBlogResult = jsonBlogResult.replace(patternStr, "");
                    Log.d("mJsonResult", "mJsonResult:" + jsonBlogResult);

                    Response_BlogList data = activity.parseJson(jsonBlogResult, Response_BlogList.class);

                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ArrayList<Response_PostViewList> results = data.getResult().getList();
                    if (results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {
                            // Posts are keyed by logNo and only key presence matters; if page 2
                            // repeats a logNo from page 1, the repeat is skipped.
                            if (seenPosts.get(results.get(i).getLogNo()) == null) {
                                seenPosts.put(results.get(i).getLogNo(), results.get(i).getTitleWithInspectMessage());
                                items.add(results.get(i));
                            }
                        }
                        // The page advances even when every result was a duplicate, since only a
                        // non-empty result list is tested.
                        page++;
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page is taken as the end of results: paging stays off, and the
                        // empty view appears only if nothing was ever loaded.
                        loading = true;
                        if (items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the reply shows the empty view only if nothing
                    // was ever loaded.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Redraws the whole list on any Response_Bus, so rows rebind after a like change made here or
     * elsewhere.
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
