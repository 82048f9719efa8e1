/*
 * Exercises the rank tab and the personal page it opens. Face records are seeded through
 * KVApiUtil.asyncBeautyFace, TabActivity is opened, its third bottom tab is clicked, and the
 * resulting ListView is driven under Robolectric. face builds a FaceScoreModel and put stores its
 * JSON under a fresh device id. rank opens the list, personal clicks a row and builds the activity
 * the click started, and viewer goes from a grid cell into MangoActivity the same way. The class
 * is its own APICallback with empty methods because seeding results are never checked, and every
 * test seeds before calling rank.
 */
package com.elsatia.bodydetect.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.Screen;
import com.elsatia.bodydetect.adapter.RankAdapter;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.util.KVApiUtil;
import com.jelly.mango.ImageSelectListener;
import com.jelly.mango.Mango;
import com.jelly.mango.MangoActivity;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.qq.e.ads.nativ.NativeExpressADView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankPersonalTest implements APICallback {
    /**
     * Set by rank so that personal can read the next intent this activity started.
     */
    private Activity tab;

    public void onSuccess(API a, int s, Map<String, Object> r) {}
    public void onError(API a, int s, Throwable t) {}

    /**
     * Clears Glide's shared state before each test so image loads from an earlier test cannot leak
     * into the avatar and blur checks.
     */
    @Before
    public void fresh() {
        Glide.tearDown();
    }

    /**
     * Each put first changes ANDROID_ID, because records are keyed by the device id (see
     * beautyFaceReadsBackWhatWasPut). This gives every seeded face its own key, so N puts give N
     * rows.
     */
    private void put(String id, String json) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        KVApiUtil.asyncBeautyFace(json, this);
    }

    /**
     * For i = 2 this stores name N2 and likes L2 under id d2. arts is a $-joined list of art urls
     * and url is the avatar source, which may be null.
     */
    private void face(int i, String score, String arts, String url) {
        FaceScoreModel m = new FaceScoreModel();
        m.faceName = "N" + i;
        m.score = score;
        m.likeCount = "L" + i;
        m.faceArtUrls = arts;
        m.faceUrl = url;
        put("d" + i, JSON.toJSONString(m));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView rank() {
        // as on a phone; outside touch mode ListView selects row 1 and lays out from it, hiding the header
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        tab = Robolectric.setupActivity(TabActivity.class);
        ((ViewGroup) tab.findViewById(R.id.home_bottom_tab)).getChildAt(2).performClick();
        idle();
        return tab.findViewById(R.id.listview_rank_content);
    }

    /**
     * The adapter wraps the faces with a header and a footer, so a count of 22 means 20 face rows.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - 2;
    }

    /**
     * The footer is the last adapter position. Its first child is the load-more view that tests
     * click and whose visibility shows whether more pages remain.
     */
    private static View footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
    }

    /**
     * Robolectric records started intents without launching them, so this checks the target class
     * and then builds and sets up that activity from the same intent.
     */
    private static Activity next(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity((Class<Activity>) cls, i).setup().get();
        idle();
        return a;
    }

    /**
     * Child 0 is the list header, so face row 0 is child 1.
     */
    private PersonalActivity personal(ListView lv, int row) {
        lv.getChildAt(row + 1).performClick();
        return (PersonalActivity) next(tab, PersonalActivity.class);
    }

    /**
     * Clicks the image inside a grid cell. The viewer's pager is the first child of
     * MangoActivity's content view.
     */
    private static ViewPager viewer(PersonalActivity p, int cell) {
        ((GridView) p.findViewById(R.id.gridview_personal_face)).getChildAt(cell).findViewById(R.id.imageview_personal_grid).performClick();
        return (ViewPager) ((ViewGroup) next(p, MangoActivity.class).findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void rankTabListsFacesAndOpensPersonal() {
        // Three faces with scores 91, 92 and 93.
        for (int i = 1; i <= 3; i++) face(i, "9" + i, "u", null);
        ListView lv = rank();
        assertEquals(3, rows(lv));
        List<String> t = Screen.texts(lv);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("N1", "91", "L1", "N2", "92", "L2", "N3", "93", "L3")));
        // Child 2 is face N2, one past the header; the vote control inside it toasts and stays on
        // the tab.
        lv.getChildAt(2).findViewById(R.id.rl_rank_item_vote).performClick();
        assertEquals("赞了，爱你哟~", ShadowToast.getTextOfLatestToast());
        lv.getChildAt(2).performClick();
        Intent i = shadowOf(tab).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), i.getComponent().getClassName());
        // The clicked row's whole model travels as JSON under FaceScoreJson.
        assertEquals("N2", JSON.parseObject(i.getStringExtra("FaceScoreJson"), FaceScoreModel.class).faceName);
    }

    @Test
    public void personalShowsFaceGridViewerAdAndAvatar() throws Exception {
        // An 8x8 PNG with a known top-left pixel lets the avatar be checked by width and colour
        // after loading.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f.png");
        BufferedImage b = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        b.setRGB(0, 0, 0xFF0000);
        ImageIO.write(b, "png", png);
        // Three $-joined art urls give three grid cells.
        face(1, "88", "u1$u2$u3", png.getPath());
        PersonalActivity p = personal(rank(), 0);
        List<String> t = Screen.texts(p.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(Arrays.asList("好奇度：88", "点赞：L1")));
        assertEquals(3, ((GridView) p.findViewById(R.id.gridview_personal_face)).getChildCount());

        ViewGroup ad = p.findViewById(R.id.rl_personal_adview);
        View close = p.findViewById(R.id.btn_personal_closead);
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_personal_adcontainer).getVisibility());
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);
        // The close button must be the last child so it sits above the ad view; clicking it hides
        // the whole container.
        assertSame(close, ad.getChildAt(ad.getChildCount() - 1));
        close.performClick();
        assertEquals(View.GONE, p.findViewById(R.id.rl_personal_adcontainer).getVisibility());

        ImageView avatar = p.findViewById(R.id.imageview_personal_avatar);
        ImageView blur = p.findViewById(R.id.imageview_personal_blurBgView);
        // The blurred background arrives asynchronously. This polls up to 200 times, 50 ms apart
        // (about 10 s), idling the looper each time until a drawable is set.
        for (int n = 0; n < 200 && blur.getDrawable() == null; n++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap src = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        Bitmap bl = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        assertEquals(8, src.getWidth());
        assertEquals(0xFFFF0000, src.getPixel(0, 0));
        // The blur must change the pixel, showing it is a processed image and not the avatar
        // bitmap itself.
        assertNotEquals(src.getPixel(0, 0), bl.getPixel(0, 0));

        ViewPager vp = viewer(p, 1);
        assertEquals(3, vp.getAdapter().getCount());
        // Opening from cell 1 starts the pager on page 1.
        assertEquals(1, vp.getCurrentItem());
        // Replaces Mango's static sListener with a wrapper that records the selected index and
        // still forwards to the app's listener, so paging stays wired to app code.
        Field f = Mango.class.getDeclaredField("sListener");
        f.setAccessible(true);
        final ImageSelectListener app = (ImageSelectListener) f.get(null);
        final int[] sel = {-1};
        f.set(null, new ImageSelectListener() {
            public void select(int i) {
                sel[0] = i;
                app.select(i);
            }
        });
        vp.setCurrentItem(2);
        assertEquals(2, sel[0]);
    }

    @Test
    public void rankPagesRefreshAndLoadMoreStopsOnEmptyPage() {
        // With 25 records, the first page holds 20. Load more adds 5. A second load more gets an
        // empty page, so the count stays 25 and the footer hides.
        for (int i = 1; i <= 25; i++) face(i, "1", "u", null);
        ListView lv = rank();
        assertEquals(20, rows(lv));
        footer(lv).performClick();
        idle();
        assertEquals(25, rows(lv));
        footer(lv).performClick();
        idle();
        assertEquals(25, rows(lv));
        assertEquals(View.GONE, footer(lv).getVisibility());
        // A 400 px downward drag starting at the top pulls to refresh. That reloads only the first
        // page of 20 and makes the footer visible again.
        long t = 0;
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
        assertEquals(20, rows(lv));
        assertEquals(View.VISIBLE, footer(lv).getVisibility());
    }

    @Test
    public void rankErrorToastsAndRetries() {
        // A directory created at the path of ucache.db makes the store's queries fail, driving the
        // error path on the first load.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ucache.db");
        assertTrue(db.mkdirs());
        ListView lv = rank();
        // The second child of the list's parent is the error view, holding the retry text.
        ViewGroup sv = (ViewGroup) ((ViewGroup) lv.getParent()).getChildAt(1);
        assertEquals("获取数据失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("加载失败，点击重试"), Screen.texts(sv));
        // Removing the blocking directory lets the retry, clicked on the error view's third child,
        // load one row and hide the error view.
        assertTrue(db.delete());
        face(1, "1", "u", null);
        sv.getChildAt(2).performClick();
        idle();
        assertEquals(View.GONE, sv.getVisibility());
        assertEquals(1, rows(lv));
        // Blocks storage again, then loads more. The failure only toasts, the error view stays
        // hidden and the loaded row is kept.
        assertTrue(db.delete() && db.mkdirs());
        footer(lv).performClick();
        idle();
        assertEquals("获取数据失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sv.getVisibility());
        assertEquals(1, rows(lv));
    }

    @Test
    public void rulesDropUnparsedRowFallBackScoreAndSkipEmptyArt() {
        // A blank value cannot parse into a model and is dropped, so only face 1 gives a row.
        put("x", " ");
        // With a null score, the personal page shows a generated score. The art list contains an
        // empty segment between $ signs.
        face(1, null, "u1$$u2$u3", null);
        ListView lv = rank();
        assertEquals(1, rows(lv));
        PersonalActivity p = personal(lv, 0);
        String s = ((android.widget.TextView) p.findViewById(R.id.textView_personal_score)).getText().toString();
        assertTrue(s, s.matches("好奇度：\\d+"));
        // substring(4) skips the four-character score prefix, leaving the digits, which must fall
        // within 30 to 70.
        int n = Integer.parseInt(s.substring(4));
        assertTrue(s, n >= 30 && n <= 70);
        // Grid cell 2 opens pager page 1 and the pager holds three pages, so the empty art entry
        // is skipped when the viewer's pages are counted.
        ViewPager vp = viewer(p, 2);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void closingAdsRemovesTheirRowsAndAnAdWithoutViewBinds() throws Exception {
        // Turns on the static adSwitch by reflection so the rank list inserts ad rows among the
        // faces.
        Field on = ExoApplication.class.getDeclaredField("adSwitch");
        on.setAccessible(true);
        on.set(null, true);
        for (int i = 1; i <= 25; i++) face(i, "1", "u", null);
        ListView lv = rank();
        footer(lv).performClick();
        idle();
        // The rank fragment is the third fragment, matching the third bottom tab.
        RankFragment f = (RankFragment) ((TabActivity) tab).getSupportFragmentManager().getFragments().get(2);
        List<FaceScoreModel> ads = new ArrayList<>();
        // Positions 1 to rows skip the header at 0.
        for (int i = 1; i <= rows(lv); i++) {
            FaceScoreModel m = (FaceScoreModel) lv.getAdapter().getItem(i);
            if (m.isAD()) ads.add(m);
        }
        assertEquals(2, ads.size());
        // onADClosed is given each ad's view, removes that ad's row and leaves exactly the 25
        // faces.
        for (FaceScoreModel m : ads) f.onADClosed(m.adView);
        assertEquals(25, rows(lv));
        for (int i = 1; i <= 25; i++) assertFalse(((FaceScoreModel) lv.getAdapter().getItem(i)).isAD());

        // An ad model with no adView set must still get a row view from RankAdapter.
        FaceScoreModel bare = new FaceScoreModel();
        bare.setAD(true);
        assertNotNull(new RankAdapter(tab, Arrays.asList(bare)).getView(0, null, lv));
    }
}
