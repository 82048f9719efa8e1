/*
 * Robolectric tests for the news tab: TabActivity is switched to its second bottom tab, whose
 * pager holds one SingleNewsFragment per category, each listing articles in an XListView. Expected
 * titles come from the wxarticle.json resource beside WxArticle, filtered by cid. Pages hold 20
 * rows: category 8 has 23 articles, so one load-more completes it and the next load returns an
 * empty page.
 */
package com.elsatia.bodydetect.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.Screen;
import com.elsatia.bodydetect.view.XListView.XListView;
import com.mob.mobapi.apis.WxArticle;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private TabActivity tab;

    @Before
    public void openNews() throws Exception {
        // Picasso's shared instance is cleared by reflection, so each test builds a fresh one for
        // its own context.
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        tab = Robolectric.setupActivity(TabActivity.class);
        ((ViewGroup) tab.findViewById(R.id.home_bottom_tab)).getChildAt(1).performClick();
        // Runs queued main-looper work so the first page has loaded before any test begins.
        idle();
    }

    @Test
    public void newsTabListsFirstCategoryWithCovers() throws Exception {
        XListView lv = list(0);
        // The first page shows exactly the first 20 fixture titles, in order.
        assertEquals(data("8", "stitle").subList(0, 20), titles(lv));
        assertFalse(Screen.texts(lv.getRootView()).contains("加载中…"));
        // Image loads finish asynchronously, so the loop keeps running the looper for up to 10
        // seconds until the first row's cover is a PicassoDrawable.
        long end = System.currentTimeMillis() + 10000;
        while (!cover(lv, 1).getClass().getSimpleName().equals("PicassoDrawable") && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("PicassoDrawable", cover(lv, 1).getClass().getSimpleName());
        // Child 3 keeps the bg_imageview_default resource, so a row with no loaded image shows the
        // placeholder.
        assertEquals(R.drawable.bg_imageview_default, shadowOf(cover(lv, 3)).getCreatedFromResId());
    }

    @Test
    public void loadMoreAppendsUntilAnEmptyPage() throws Exception {
        XListView lv = list(0);
        TextView foot = footer(lv);
        // 0 is SCROLL_STATE_IDLE.
        lv.onScrollStateChanged(lv, 0);
        assertEquals("查看更多", foot.getText().toString());
        // A tap switches the footer to its loading text at once, before any data arrives.
        foot.performClick();
        assertEquals("正在加载...", foot.getText().toString());
        idle();
        // After one load-more, the list holds all 23 titles of category 8 and the footer is back
        // to its idle text.
        assertEquals(data("8", "stitle"), titles(lv));
        assertEquals("查看更多", foot.getText().toString());
        // Selects the last article row so the footer comes into view and the idle scroll below
        // asks for another page.
        lv.setSelection(23);
        idle();
        lv.onScrollStateChanged(lv, 0);
        idle();
        // That page comes back empty: no rows are added and the footer is hidden, which marks the
        // end of the list.
        assertEquals(23, titles(lv).size());
        assertEquals(View.GONE, foot.getVisibility());
    }

    @Test
    public void refreshAfterAnEmptyPageBringsLoadMoreBack() throws Exception {
        XListView lv = list(0);
        TextView foot = footer(lv);
        // Two taps load page two and then the empty page, which leaves the footer GONE.
        foot.performClick();
        idle();
        foot.performClick();
        idle();
        assertEquals(View.GONE, foot.getVisibility());
        // A drag to 320 opens the header past 60 px, so the release starts a refresh.
        drag(lv, 320);
        lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 320));
        idle();
        // The refresh replaces the list with page one and shows the footer again.
        assertEquals(20, titles(lv).size());
        assertEquals(View.VISIBLE, foot.getVisibility());
        foot.performClick();
        idle();
        // Loading after a refresh gets page two again rather than a later page, so the page count
        // starts over.
        assertEquals(data("8", "stitle"), titles(lv));
    }

    @Test
    public void pullPastHeaderHeightRefreshesPageOne() throws Exception {
        XListView lv = list(0);
        footer(lv).performClick();
        idle();
        // Adapter position 0 is the header wrapper; its child 0 is headerBox, whose first child
        // holds the hint text.
        ViewGroup box = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
        TextView hint = (TextView) box.getChildAt(0);
        // Four moves open about 44 px: visible, but below 60, so the hint keeps its pull text.
        drag(lv, 90);
        assertTrue(box.getLayoutParams().height > 0);
        assertEquals("下拉刷新", hint.getText().toString());
        lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 90));
        // Released below the threshold, the header closes at once and no refresh runs, so the 23
        // loaded rows stay.
        assertEquals(0, box.getLayoutParams().height);
        idle();
        assertEquals(23, titles(lv).size());
        drag(lv, 320);
        assertEquals("松开刷新数据", hint.getText().toString());
        lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 320));
        assertEquals("正在加载...", hint.getText().toString());
        // While refreshing, the header sits at exactly 60 px, the content height at density 1.
        assertEquals(60, box.getLayoutParams().height);
        idle();
        // Once the fetch ends, the list is back to page one, the hint resets, the time label is
        // set and the header closes.
        assertEquals(data("8", "stitle").subList(0, 20), titles(lv));
        assertEquals("下拉刷新", hint.getText().toString());
        assertEquals("刚刚", ((TextView) box.getChildAt(1)).getText().toString());
        assertEquals(0, box.getLayoutParams().height);
    }

    @Test
    public void otherCategoryByTabAndSwipe() throws Exception {
        // The top indicator's first child is the strip with one TextView per category.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.indicator_news_toptab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager_news_content);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(data("37", "stitle"), titles(list(1)));
        TextView t0 = (TextView) tabs.getChildAt(0), t1 = (TextView) tabs.getChildAt(1);
        assertEquals(0xFF2196F3, t1.getCurrentTextColor());
        assertEquals(0xFF888888, t0.getCurrentTextColor());
        // A selected category label is drawn 1.2 times the size of an unselected one.
        assertEquals(t0.getTextSize() * 1.2f, t1.getTextSize(), 0.01f);
        // Moving the pager in code must also move the tab selection, and page 4 loads its own
        // category.
        pager.setCurrentItem(4);
        idle();
        assertTrue(tabs.getChildAt(4).isSelected());
        assertFalse(t1.isSelected());
        assertEquals(data("20", "stitle"), titles(list(4)));
    }

    @Test
    public void pagesComeBackWhenTheNewsViewIsMadeAgain() throws Exception {
        // Index 1 among the activity's fragments is the news fragment.
        Fragment news = tab.getSupportFragmentManager().getFragments().get(1);
        // Detaching and then attaching destroys and rebuilds the news view while the fragment
        // itself lives on.
        tab.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        tab.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        idle();
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager_news_content);
        // The rebuilt pager must show page one's first 20 titles again.
        assertEquals(data("8", "stitle").subList(0, 20), titles((XListView) pager.findViewById(R.id.listview_news_content)));
    }

    @Test
    public void articleTapOpensWebPage() throws Exception {
        // Child 1 is the first article row, since child 0 is the header.
        list(0).getChildAt(1).performClick();
        // The tap only records an intent; a WebActivity is then built from that intent to check
        // the title and the URL it loaded.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String title = data("8", "stitle").get(0), url = data("8", "sourceUrl").get(0);
        assertEquals(title, intent.getStringExtra("WEBTITLE"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, web.getTitle().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());
    }

    @Test
    public void categoryWithoutArticlesShowsEmptyState() {
        // Hosted on its own, category 1 shows the loading text first and the empty-state text once
        // the looper has run.
        SingleNewsFragment f = host("1");
        assertTrue(Screen.texts(f.getView()).contains("加载中…"));
        idle();
        List<String> texts = Screen.texts(f.getView());
        assertTrue(texts.toString(), texts.contains("暂无数据"));
        // Neither the loading text nor the load-more footer may remain on screen.
        assertFalse(texts.contains("加载中…") || texts.contains("查看更多"));
    }

    @Test
    public void errorToastsAndRetryAsksAgain() {
        String err = "获取数据失败，请检查网络后重试";
        XListView lv = list(0);
        SingleNewsFragment f = (SingleNewsFragment) page(0);
        // Calls the fragment's error callback directly, with rows already on screen.
        f.onError(null, 1, new Exception());
        assertEquals(err, ShadowToast.getTextOfLatestToast());
        // With data shown, an error only raises a toast; the 20 rows stay and no retry panel
        // appears.
        assertEquals(20, titles(lv).size());
        assertFalse(Screen.texts(f.getView()).contains("加载失败，点击重试"));
        // A fragment with no data shows the retry state instead.
        f = host("1");
        idle();
        ShadowToast.reset();
        f.onError(null, 1, new Exception());
        assertEquals(err, ShadowToast.getTextOfLatestToast());
        // Child 1 of the fragment's root is the state panel, and its child 2 is the retry target.
        ViewGroup state = (ViewGroup) ((ViewGroup) f.getView()).getChildAt(1);
        assertEquals(Screen.texts(state).toString(), "[加载失败，点击重试]");
        // Tapping retry brings back the loading text, and once the looper runs, the new fetch ends
        // in the empty state.
        state.getChildAt(2).performClick();
        assertEquals(Screen.texts(state).toString(), "[加载中…]");
        idle();
        assertEquals(Screen.texts(state).toString(), "[暂无数据]");
    }

    private static void idle() {
        // Moves the main looper's clock forward 500 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String tag(int page) {
        // Builds FragmentPagerAdapter's tag, android:switcher:<pager id>:<position>, which is used
        // to find a page's fragment.
        return "android:switcher:" + R.id.viewpager_news_content + ":" + page;
    }

    private Fragment page(int page) {
        // Pages are child fragments of the news fragment, so the lookup goes through its child
        // manager.
        return tab.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().findFragmentByTag(tag(page));
    }

    private XListView list(int page) {
        return (XListView) page(page).getView().findViewById(R.id.listview_news_content);
    }

    private static SingleNewsFragment host(String cid) {
        // Hosts the fragment in a bare activity so one category can be tested outside the pager.
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        SingleNewsFragment f = SingleNewsFragment.newInstance(cid, "x");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static List<String> titles(XListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // Skips position 0, the header, and the last position, the footer; each row view is built
        // fresh through getView.
        for (int i = 1; i < a.getCount() - 1; i++) {
            out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.news_item_title)).getText().toString());
        }
        return out;
    }

    private static TextView footer(XListView lv) {
        // The last adapter position is the footer wrapper, and its child 0 is the footer TextView.
        return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
    }

    private static Drawable cover(XListView lv, int child) {
        // getChildAt counts views that are laid out on screen, so 0 is the header and 1 is the
        // first article.
        return ((ImageView) lv.getChildAt(child).findViewById(R.id.news_item_cover)).getDrawable();
    }

    private static MotionEvent ev(int action, int y) {
        // x is fixed at 50; only y matters to XListView's drag handling.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    private static void drag(XListView lv, int to) {
        // DOWN at 10, then a MOVE every 20 px up to the target, so each move gives a dy of 20,
        // which is 11 px of header.
        lv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10));
        for (int y = 30; y <= to; y += 20) {
            lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, y));
        }
    }

    private static List<String> data(String cid, String key) throws Exception {
        // The \A delimiter makes the whole resource a single token.
        JSONArray all = new JSONArray(new Scanner(WxArticle.class.getResourceAsStream("wxarticle.json"), "UTF-8").useDelimiter("\\A").next());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            // cid is compared as a string, the same form SingleNewsFragment.newInstance takes.
            if (a.getString("cid").equals(cid)) {
                out.add(a.getString(key));
            }
        }
        return out;
    }
}
