/*
 * Shows a paged ranking list read from the MobAPI Ucache store under the "BeautyFace" key, with
 * pull-to-refresh, load-more and native ads mixed into the rows. reqRankData asks for the page in
 * pageIndex. onSuccess or onError then resets the list headers, moves pageIndex back on failure
 * and switches the StateView between loading, empty, retry and content. After each successful page
 * the ad manager built in onCreate may load ads, and onADLoaded puts one of them into rankData,
 * recording its index in mAdViewPositionMap so onADClosed can take the row out again.
 */
package com.elsatia.bodydetect.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.adapter.RankAdapter;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.ToastUtil;
import com.elsatia.bodydetect.view.XListView.XListView;
import com.github.nukc.stateview.StateView;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.mob.mobapi.MobAPI;
import com.mob.mobapi.apis.Ucache;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜列表
 * */
public class RankFragment extends BaseFragment implements XListView.IXListViewListener, APICallback, NativeExpressAD.NativeExpressADListener {

    /**
     * Rows asked for per request, sent with every query in reqRankData.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * First page number sent to the server (the store's pages start at 1). onRefresh resets to
     * it, and onSuccess treats a response for this page as a fresh list, clearing the rows and
     * the recorded ad positions.
     */
    private static final int PAGE_INDEX = 1;
    /**
     * How many rows before the end of the list onADLoaded places an ad.
     */
    private static final int AD_INDEX_PER = 8;

    private XListView rankListView;
    private RankAdapter rankAdapter;
    /**
     * Shared with rankAdapter, so each change here is followed by notifyDataSetChanged; it holds
     * parsed FaceScoreModel rows plus FaceScoreModel ad markers.
     */
    private ArrayList<Object> rankData;
    private StateView mStateView;

    private int pageIndex;
    private NativeExpressAD mADManager;
    /**
     * Holds every ad view delivered by onADLoaded, whether inserted or not, so onDestroy can
     * destroy them.
     */
    private List<NativeExpressADView> mAdViewList = new ArrayList<>();
    /**
     * Maps each inserted ad view to the index of its row, so onADClosed can remove that row.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageIndex = PAGE_INDEX;
        // List and adapter are built before onCreateView, so a recreated view reuses the same
        // adapter and rows.
        rankData = new ArrayList<>();
        rankAdapter = new RankAdapter(getContext(), rankData);

        mAdViewPositionMap = new HashMap<>();
        // The ad manager is made once per fragment instance; loadNativeExpressAD reuses it after
        // each page.
        initNativeExpressAD();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.activity_rank, container, false);
        rankListView = view.findViewById(R.id.listview_rank_content);
        rankListView.setPullRefreshEnable(true);
        rankListView.setPullLoadEnable(true);
        rankListView.setXListViewListener(this);
        rankListView.setAdapter(rankAdapter);

        // The retry button reruns the request with whatever pageIndex currently holds.
        mStateView = StateView.inject(view);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                reqRankData();
            }
        });

        // The first page is requested as soon as the view exists.
        reqRankData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad views of every onADLoaded batch.
        for (NativeExpressADView adView : mAdViewList) {
            adView.destroy();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = PAGE_INDEX;
        reqRankData();
    }

    @Override
    public void onLoadMore() {
        CommonUtil.mobEvent("Action_FeedLoadPage");
        // pageIndex moves forward before the request; onError moves it back if that request fails.
        pageIndex ++;
        reqRankData();
    }

    @Override
    public void onSuccess(API api, int status, Map<String, Object> result) {
        // The recorded ad indices refer to the old rows, so they are cleared together with
        // rankData.
        if (pageIndex == PAGE_INDEX) {
            rankData.clear();
            mAdViewPositionMap.clear();
        }

        // Expects result.result.data to be a list of maps, each holding an entry's JSON text under
        // "v"; each text is parsed into a FaceScoreModel, and entries that parse to null are
        // dropped.
        ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>)((Map<String, Object>)result.get("result")).get("data");
        ArrayList<FaceScoreModel> rankList = new ArrayList<>();
        for (int i=0; i<dataList.size(); i++) {
            String faceJson = (String) dataList.get(i).get("v");
            FaceScoreModel rankModel = JSON.parseObject(faceJson, FaceScoreModel.class);
            if (rankModel != null) {
                rankList.add(rankModel);
            }
        }
        rankData.addAll(rankList);
        rankAdapter.notifyDataSetChanged();
        resetListViewState();

        // A page with no parsed rows turns load-more off; a later non-empty page, such as after a
        // refresh, turns it back on.
        if (rankList.size() == 0) {
            rankListView.setPullLoadEnable(false);
        } else {
            rankListView.setPullLoadEnable(true);
        }
        // Judged on the whole list, so an empty later page keeps the rows already shown.
        if (rankData.size() == 0) {
            mStateView.showEmpty();
        } else {
            mStateView.showContent();
        }

        // Ads are asked for after every successful page, refreshes included.
        loadNativeExpressAD();
    }

    @Override
    public void onError(API api, int status, Throwable t) {
        ToastUtil.show("获取数据失败，请检查网络后重试");
        resetListViewState();
        // A failed load-more steps back, so the same page is asked for again.
        if (pageIndex > PAGE_INDEX) {
            pageIndex --;
        }

        // The retry view only appears when nothing is listed; with rows on screen the toast alone
        // reports the failure.
        if (rankData.size() == 0) {
            mStateView.showRetry();
        }
    }

    private void reqRankData() {
        // The loading view only covers an empty list, so a refresh or load-more keeps existing
        // rows visible under the list's own indicators.
        if (rankData.size() == 0) {
            mStateView.showLoading();
        }

        Ucache faceCache = (Ucache)MobAPI.getAPI("Ucache");
        // The answer arrives later through this fragment's onSuccess or onError.
        faceCache.queryUcacheGetAll("BeautyFace", pageIndex, PAGE_SIZE, this);
    }

    private void resetListViewState() {
        // Both indicators are stopped because the same method ends a refresh and a load-more
        // alike.
        rankListView.stopRefresh();
        rankListView.stopLoadMore();
        rankListView.setRefreshTime("刚刚");
    }

    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mADManager = new NativeExpressAD(getActivity(), adSize, "YOUR_AD_APP_ID", "YOUR_NATIVE_EXPRESS_POS_ID", this);
    }

    private void loadNativeExpressAD() {
        if (needShowAd()) {
            // needShowAd comes from BaseFragment; loadAD(3) asks for three ad views per load.
            mADManager.loadAD(3);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        mAdViewList.addAll(list);
        if (list.size() > 0) {
            // The ad goes AD_INDEX_PER rows before the end: with 20 rows at index 12. At 0 or
            // less, as with 5 rows (5 - 8 = -3) or exactly 8 rows, it goes before the last row
            // instead, at 4 or 7. An empty list gives -1, which the check below skips.
            int adPosition = rankData.size() - AD_INDEX_PER;
            if (adPosition <= 0) {
                adPosition = rankData.size() - 1;
            }

            if (adPosition < rankData.size() && adPosition >= 0) {
                // One loaded view is chosen at random from the list's indices; the others are only
                // kept in mAdViewList.
                int adViewIndex = CommonUtil.randomNumber(0, list.size() - 1);
                NativeExpressADView adView = list.get(adViewIndex);
                FaceScoreModel adModel = new FaceScoreModel();
                adModel.setAD(true);
                adModel.setAdPosition(adPosition);
                adModel.setAdView(adView);
                // The marker carries the ad view and its index so the adapter can draw it in place
                // of a ranked row.
                rankData.add(adPosition, adModel);
                mAdViewPositionMap.put(adView, adPosition);
            }
        }
        // Called even when no ad was inserted.
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        CommonUtil.mobEvent("Ad_Feed_Show");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        CommonUtil.mobEvent("Ad_Feed_Click");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        CommonUtil.mobEvent("Ad_Feed_Close");

        if (rankData== null || rankAdapter == null) {
            return;
        }

        // Reads the row index recorded when this ad was inserted.
        int position = mAdViewPositionMap.get(nativeExpressADView);
        rankData.remove(position);
        rankAdapter.notifyDataSetChanged();

        mAdViewPositionMap.remove(nativeExpressADView);
        // Ad rows below the removed one move up a row.
        for (Map.Entry<NativeExpressADView, Integer> entry : mAdViewPositionMap.entrySet()) {
            if (entry.getValue() > position) {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        CommonUtil.mobEvent("Ad_Feed_Faild");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

}
