/*
 * Checks MoreActivity, the upgrade dialog, double-back exit, token and HTTP helpers, the KV helper
 * and CommonUtil/ToastUtil/VersionUtil rules. putVersion writes a JSON record to the Ucache store
 * under the key VersionUtil reads. TabActivity or checkVersionUpgrade then compares the record's
 * version with the app's version code, 10. With 11 a dialog is shown, while 10, a non-number or no
 * record shows nothing. The token test points auth at a loopback HttpServer through the
 * aip.auth.url property and restores it afterwards.
 */
package com.elsatia.bodydetect.util;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.elsatia.bodydetect.ui.MoreActivity;
import com.elsatia.bodydetect.ui.TabActivity;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.mob.mobapi.MobAPI;
import com.mob.mobapi.apis.Ucache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreVersionUtilTest {
    /**
     * Holds the last callback result; errors set it to null.
     */
    Map<String, Object> answer;

    APICallback cb = new APICallback() {
        public void onSuccess(API api, int action, Map<String, Object> result) { answer = result; }
        public void onError(API api, int action, Throwable details) { answer = null; }
    };

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * version is spliced in as raw JSON, so passing "\"x\"" stores a string instead of a number.
     */
    void putVersion(String version) throws Exception {
        ((Ucache) MobAPI.getAPI("Ucache")).queryUcachePut("AdSwitch", CommonUtil.encodeBase64("Version"),
                CommonUtil.encodeBase64("{\"version\": " + version + ", \"url\": \"https://example.com/app.apk\"}"), cb);
        idle();
    }

    @Test
    public void moreShowsVersionAndIdAndCopiesShownText() {
        // A known device id makes the long-press output checkable.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        TextView text = activity.findViewById(R.id.textView_version);
        assertEquals("版本号: 1.1.0", text.getText().toString());
        activity.findViewById(R.id.imageView_icon_more).performLongClick();
        assertEquals("a1b2c3", text.getText().toString());
        assertEquals("点击下方应用码即可进行复制", ShadowToast.getTextOfLatestToast());
        text.performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a1b2c3", cm.getText().toString());
        assertEquals("已复制到系统剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsDialogWhoseUpgradeOpensUrl() throws Exception {
        putVersion("11");
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/app.apk", started.getDataString());
    }

    @Test
    public void noRecordEqualOrNonNumberVersionShowNothingAndGiveUpOnlyCloses() throws Exception {
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);
        idle();
        // Equal version 10 and a non-number version must both leave no dialog.
        for (String v : new String[] {"10", "\"x\""}) {
            putVersion(v);
            VersionUtil.checkVersionUpgrade(activity);
            idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        putVersion("11");
        VersionUtil.checkVersionUpgrade(activity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsButThreeSecondsApartOnlyToasts() throws Exception {
        TabActivity activity = Robolectric.setupActivity(TabActivity.class);
        // The first back press toasts. After 3 s the second press only toasts again (2 toasts).
        // The third press, within two seconds of the second, finishes without a third toast.
        activity.onBackPressed();
        // TabActivity reads the wall clock, which Robolectric leaves real in app code.
        Thread.sleep(3000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * auth works on new threads, so this snapshots the threads beforehand and joins each new one
     * for up to 10 s.
     */
    static void authAndWait() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AuthService.auth();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) t.join(10000);
        }
    }

    @Test
    public void tokenAndPostGoToLoopbackAndDetectNeedsToken() throws Exception {
        final List<String> seen = new Vector<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /token answers with a token JSON, /bad with status 500, and every other path with done.
        // Each request is logged as method, URI, content type and body.
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            byte[] out = (path.equals("/token") ? "{\"access_token\":\"tok\"}" : "done").getBytes("UTF-8");
            try {
                seen.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + x.getRequestHeaders().getFirst("Content-Type")
                        + " " + AuthService.readBody(x.getRequestBody()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            x.sendResponseHeaders(path.equals("/bad") ? 500 : 200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort(), old = System.getProperty("aip.auth.url");
        try {
            // With an empty token, detect must throw before any request is made.
            AuthService.accessToken = "";
            try {
                FaceDetect.detect(new byte[] {1, 2});
                fail();
            } catch (Exception expected) {
            }
            System.setProperty("aip.auth.url", base + "/bad");
            authAndWait();
            assertEquals("", AuthService.accessToken);
            System.setProperty("aip.auth.url", base + "/token");
            authAndWait();
            assertEquals("tok", AuthService.accessToken);
            // Entry 1 is the good token request, after the /bad one at 0. A GET has no content
            // type, so null is logged, and an empty body.
            assertEquals("GET /token?grant_type=client_credentials&client_id=" + com.elsatia.bodydetect.common.CommonDefine.AIPAPIKEY
                    + "&client_secret=" + com.elsatia.bodydetect.common.CommonDefine.AIPSECRETKEY + " null ", seen.get(1));
            // post puts the token in the query string and sends the form body unchanged with a
            // form content type.
            assertEquals("done", HttpUtil.post(base + "/detect", "tok", "a=1&b=%2B"));
            assertEquals("POST /detect?access_token=tok application/x-www-form-urlencoded a=1&b=%2B", seen.get(2));
        } finally {
            AuthService.accessToken = "";
            if (old == null) System.clearProperty("aip.auth.url"); else System.setProperty("aip.auth.url", old);
            server.stop(0);
        }
    }

    @Test
    public void beautyFaceReadsBackWhatWasPut() {
        // The surrounding spaces are absent when the value is read back, so the stored value is
        // trimmed.
        KVApiUtil.asyncBeautyFace(" {\"score\":\"88\"} ", cb);
        idle();
        KVApiUtil.queryBeautyFace(1, 10, cb);
        idle();
        List<Map<String, Object>> data = (List<Map<String, Object>>) ((Map<String, Object>) answer.get("result")).get("data");
        assertEquals(1, data.size());
        assertEquals(CommonUtil.androidID(), data.get(0).get("k"));
        assertEquals("{\"score\":\"88\"}", data.get(0).get("v"));
    }

    @Test
    public void commonUtilToastAndVersionRules() throws Exception {
        // The expected text contains - and no =, so the encoding uses the URL-safe alphabet
        // without padding.
        assertEquals("Pz4-fn4", CommonUtil.encodeBase64("?>>~~"));
        RuntimeEnvironment.setQualifiers("+hdpi");
        // At hdpi the scale is 1.5, so 11 dp gives 16.5 and the expected 16 shows the fraction is
        // dropped.
        assertEquals(16, CommonUtil.dipToPix(ExoApplication.getInstance(), 11));
        assertEquals(4, CommonUtil.faceChineseName(4).length());
        Set<Integer> got = new HashSet<>();
        // 300 draws must produce 3, 4 and 5 and nothing else, so both bounds are inclusive.
        for (int i = 0; i < 300; i++) got.add(CommonUtil.randomNumber(3, 5));
        assertEquals(new HashSet<>(java.util.Arrays.asList(3, 4, 5)), got);
        CommonUtil.savePreferencesSetting("k", "v");
        assertEquals("v", CommonUtil.getPreferencesSetting("k"));
        assertEquals("", CommonUtil.getPreferencesSetting("missing"));
        assertTrue(CommonUtil.isNetworkAvailable());
        shadowOf((ConnectivityManager) ExoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertFalse(CommonUtil.isNetworkAvailable());
        // This test sets no ANDROID_ID, and here androidID returns Build.SERIAL.
        assertEquals(Build.SERIAL, CommonUtil.androidID());
        ToastUtil.showLong("long");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // ToastUtil reuses one Toast object, changing its text and duration rather than creating a
        // new toast.
        ToastUtil.show("short");
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals("1.1.0", VersionUtil.getVersionName());
        assertEquals(10, VersionUtil.getVersionCode());
    }
}
