/*
 * Shows one paged article list for the category id given to newInstance, fetched through the
 * MobAPI WxArticle search with pull-to-refresh and load-more. reqNewsData sends cid and pageIndex.
 * onSuccess replaces or appends rows and sets load-more and the StateView, while onError resets
 * the list headers, steps pageIndex back after a failed load-more and shows retry when the list is
 * empty.
 */
package com.elsatia.bodydetect.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.adapter.NewsAdapter;
import com.elsatia.bodydetect.model.NewsModel;
import com.elsatia.bodydetect.util.ToastUtil;
import com.elsatia.bodydetect.view.XListView.XListView;
import com.github.nukc.stateview.StateView;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.mob.mobapi.MobAPI;
import com.mob.mobapi.apis.WxArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个新闻列表
 * */
public class SingleNewsFragment extends BaseFragment implements XListView.IXListViewListener, APICallback {

    /**
     * Rows asked for per search request.
     */
    private static final int PAGE_SIZE = 20;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String cid;
    private String cname;
    private XListView newsListView;
    private NewsAdapter newsAdapter;
    private ArrayList<Object> newsData;
    /**
     * Pages start at 1; onRefresh goes back to it.
     */
    private int pageIndex = 1;
    private StateView mStateView;

    public SingleNewsFragment() {
    }

    /**
     * param1 becomes cid, the category id sent with each search, and param2 is kept as cname;
     * passing them as arguments lets the framework restore them when it recreates the fragment.
     */
    public static SingleNewsFragment newInstance(String param1, String param2) {
        SingleNewsFragment fragment = new SingleNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments cid stays null and is still passed to the search.
        if (getArguments() != null) {
            cid = getArguments().getString(ARG_PARAM1);
            cname = getArguments().getString(ARG_PARAM2);
        }

        newsData = new ArrayList<>();
        // Built before onCreateView, so a recreated view reuses the same adapter and rows.
        newsAdapter = new NewsAdapter(getContext(), newsData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_single_news, container, false);
        newsListView = view.findViewById(R.id.listview_news_content);
        newsListView.setPullRefreshEnable(true);
        newsListView.setPullLoadEnable(true);
        newsListView.setXListViewListener(this);
        newsListView.setAdapter(newsAdapter);

        // The retry button reruns the request with the current pageIndex.
        mStateView = StateView.inject(view);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                reqNewsData();
            }
        });

        reqNewsData();
        return view;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        reqNewsData();
    }

    @Override
    public void onLoadMore() {
        // pageIndex moves forward before the request; onError moves it back if it fails.
        pageIndex ++;
        reqNewsData();
    }

    @Override
    public void onSuccess(API api, int status, Map<String, Object> result) {
        // Only a page-1 response replaces the list. All later pages append to it.
        if (pageIndex == 1) {
            newsData.clear();
        }

        // Expects result.result.list to be a list of maps; they are written back to JSON text and
        // parsed as NewsModel items to get typed rows.
        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>)((Map<String, Object>)result.get("result")).get("list");
        List<NewsModel> newsList = JSONArray.parseArray(JSON.toJSONString(dataList), NewsModel.class);

        newsData.addAll(newsList);
        newsAdapter.notifyDataSetChanged();
        resetListViewState();
        // An empty page turns load-more off; a later non-empty page turns it back on.
        if (newsList.size() == 0) {
            newsListView.setPullLoadEnable(false);
        } else {
            newsListView.setPullLoadEnable(true);
        }
        // Judged on the whole list, so an empty later page keeps earlier rows on screen.
        if (newsData.size() == 0) {
            mStateView.showEmpty();
        } else {
            mStateView.showContent();
        }
    }

    @Override
    public void onError(API api, int status, Throwable t) {
        ToastUtil.show("获取数据失败，请检查网络后重试");
        resetListViewState();
        // A failed load-more steps back, so the same page is asked for again.
        if (pageIndex > 1) {
            pageIndex --;
        }

        // Retry view only when nothing is listed; otherwise the toast alone reports the failure.
        if (newsData.size() == 0) {
            mStateView.showRetry();
        }
    }

    private void reqNewsData() {
        // The loading view only covers an empty list, so refresh and load-more keep rows visible.
        if (newsData.size() == 0) {
            mStateView.showLoading();
        }

        WxArticle wxArticle = (WxArticle)MobAPI.getAPI("WxArticle");
        // Results come back later through this fragment's onSuccess or onError.
        wxArticle.searchArticleList(cid, pageIndex, PAGE_SIZE, this);
    }

    private void resetListViewState() {
        newsListView.stopRefresh();
        newsListView.stopLoadMore();
        newsListView.setRefreshTime("刚刚");
    }

}
