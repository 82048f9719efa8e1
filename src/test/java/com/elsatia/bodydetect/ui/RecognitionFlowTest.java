/*
 * Walks the recognition flow under Robolectric. A home tile opens PictureActivity for a kind,
 * where a gallery pick or camera shot is cropped. The crop leads to DetectActivity, which
 * classifies FaceImage.jpg and shows the best match. It also uploads the picture and its art copy,
 * saves a FaceScoreModel as JSON under the FaceScore preference and writes it to the KV store.
 * assertShown reruns the application's classifier on the same file to derive the expected text,
 * then checks uploads, the saved record and the KV row. Fake can be put in place of that
 * classifier to force answers and to tell when its worker thread has finished. setUp clears
 * BeautyFaceUpload.instance so no uploader state carries between tests.
 */
package com.elsatia.bodydetect.ui;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.aip.imageclassify.AipImageClassify;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.util.*;
import com.karumi.dexter.DexterActivity;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import static com.elsatia.bodydetect.common.CommonDefine.BodyDetectTypeKey;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionFlowTest {
    /**
     * DetectActivity is passed these file names under the files dir as extras, not the bitmaps
     * themselves.
     */
    private static final String FACE = "FaceImage.jpg", ART = "FaceArtImage.jpg";
    private Application app;
    private Fake fake;

    /**
     * Returns answer when set, else defers to the real call. It records the calling thread so
     * detect can stop waiting once that thread ends, even when no result title appears.
     */
    static class Fake extends AipImageClassify {
        JSONObject answer;
        volatile Thread worker;

        Fake() { super(null, null, null); }

        public JSONObject plantDetect(String image, HashMap<String, String> options) {
            worker = Thread.currentThread();
            return answer == null ? super.plantDetect(image, options) : answer;
        }
    }

    // The device's media store, which Android 11+ asks for a content uri for the camera's file.
    public static class Media extends ContentProvider {
        static final Uri URI = Uri.parse("content://media/external/images/media/1");
        File shot;

        /**
         * Records the file path passed as arg so the test can write the shot there later. It
         * always answers with the fixed URI under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle out) {
            shot = new File(arg);
            out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, URI);
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the singleton so each test starts a fresh uploader.
        setStatic(BeautyFaceUpload.class, "instance", null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms and runs tasks due by then; 0 runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = next(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File jpeg(File f, int rgb) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF000000 | rgb);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    private PictureActivity picture(Intent i) {
        return Robolectric.buildActivity(PictureActivity.class, i).setup().get();
    }

    /**
     * Builds DetectActivity, then polls up to 1000 times, 10 ms apart (about 10 s). It stops once
     * the title starts with the result prefix or Fake's worker thread has ended. worker is cleared
     * first so a thread from an earlier run cannot end the wait.
     */
    private DetectActivity detect(Intent i) throws Exception {
        if (fake != null) fake.worker = null;
        DetectActivity d = Robolectric.buildActivity(DetectActivity.class, i).setup().get();
        for (int t = 0; t < 1000; t++, Thread.sleep(10)) {
            idle(0);
            if (text(d, R.id.textview_detect_title).startsWith("我猜是")
                    || fake != null && fake.worker != null && !fake.worker.isAlive()) break;
        }
        idle(0);
        return d;
    }

    /**
     * FACE is always the picture; art may name another or a missing file.
     */
    private DetectActivity detect(int type, String art) throws Exception {
        return detect(new Intent(app, DetectActivity.class).putExtra("FaceBitmap", FACE)
                .putExtra("FaceArtBitmap", art).putExtra(BodyDetectTypeKey, type));
    }

    /**
     * Returns an empty string when nothing was saved (see commonUtilToastAndVersionRules).
     */
    private String json() {
        return CommonUtil.getPreferencesSetting("FaceScore");
    }

    private FaceScoreModel saved() {
        return JSON.parseObject(json(), FaceScoreModel.class);
    }

    // The result against the stand-in's answer for FaceImage.jpg, then the uploads and saves.
    private void assertShown(DetectActivity d, int type, String name) throws Exception {
        // Type 0 is plant, 1 dish, 2 animal and any other value car. The first result entry is
        // taken as the expected best match.
        AipImageClassify c = ExoApplication.getAipImageClient();
        String p = file(FACE).getPath();
        HashMap<String, String> o = new HashMap<>();
        JSONObject best = (type == 0 ? c.plantDetect(p, o) : type == 1 ? c.dishDetect(p, o)
                : type == 2 ? c.animalDetect(p, o) : c.carDetect(p, o)).getJSONArray("result").getJSONObject(0);
        assertEquals(name, best.getString("name"));
        assertEquals("我猜是 " + name, text(d, R.id.textview_detect_title));
        // Dishes report probability and other kinds report score, scaled by 100 and truncated, so
        // 0.75 shows as 75.
        assertEquals("准确度 " + (int) (best.getDouble(type == 1 ? "probability" : "score") * 100),
                text(d, R.id.textview_detect_probability));
        // The third line shows calories per 100 g for dishes, the year for cars, and stays empty
        // for plants and animals.
        assertEquals(type == 1 ? "每100g卡路里含量 " + best.getDouble("calorie") : type == 3 ? "年份 " + best.get("year") : "",
                text(d, R.id.textview_detect_other));
        d.findViewById(R.id.rl_detect_detail).performClick();
        // The detail row opens a web search for the name; intents are compared through toUri
        // because Intent has no value equality.
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.baidu.com/s?wd=" + name)).toUri(0), next(d).toUri(0));

        FaceScoreModel m = saved();
        assertTrue(m.faceName.length() >= 2 && m.score != null && m.likeCount != null);
        // urls[0..1] are the saved remote urls and urls[2..3] the local files they came from.
        String[] urls = {m.faceUrl, m.faceArtUrls, FACE, ART};
        // Each upload must match the local bytes both as stored under files/cos plus the url path
        // and as fetched from the url. ISO-8859-1 maps each byte to one char, so the string
        // compare is byte exact, and the \A delimiter reads the whole stream.
        for (int i = 0; i < 2; i++) {
            byte[] original = Files.readAllBytes(file(urls[i + 2]).toPath());
            assertArrayEquals(original, Files.readAllBytes(file("cos" + new URL(urls[i]).getPath()).toPath()));
            Scanner get = new Scanner(new URL(urls[i]).openStream(), "ISO-8859-1").useDelimiter("\\A");
            assertEquals(new String(original, "ISO-8859-1"), get.next());
        }
        final Object[] rows = new Object[1];
        // Page 1 of the KV store must hold exactly one row, keyed by the device id, whose value
        // equals the saved JSON.
        KVApiUtil.queryBeautyFace(1, 10, new APICallback() {
            public void onSuccess(API api, int action, Map<String, Object> map) { rows[0] = ((Map) map.get("result")).get("data"); }
            public void onError(API api, int action, Throwable t) { }
        });
        idle(0);
        Map<String, Object> row = new HashMap<>();
        row.put("k", CommonUtil.androidID());
        row.put("v", json());
        assertEquals(Collections.singletonList(row), rows[0]);
    }

    @Test
    public void tilesFlipAndOpenPictureScreenOfTheirType() {
        ActivityController<TabActivity> c = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = c.get();
        int[] tiles = {R.id.rl_plant, R.id.rl_food, R.id.rl_animal, R.id.rl_car};
        View[] labels = {tab.findViewById(R.id.textview_plant), tab.findViewById(R.id.textview_food),
                tab.findViewById(R.id.textview_animal), tab.findViewById(R.id.textview_car)};
        int[] bgs = {R.mipmap.bg_home_plant, R.mipmap.bg_home_food, R.mipmap.bg_home_animal, R.mipmap.bg_home_car};
        String[] titles = {"一花", "识美食", "神奇", "识车"};
        int flipped = 0;
        // flipped accumulates: none of the labels shows at 2900 ms, and exactly one shows after
        // 800 ms more (3700 ms total).
        for (int ms : new int[] {2900, 800}) {
            idle(ms);
            for (View l : labels) flipped += l.getVisibility() == View.VISIBLE ? 1 : 0;
            assertEquals(ms == 2900 ? 0 : 1, flipped);
        }
        // Tile i passes type i; the picture screen's title prefix and background resource follow
        // that type.
        for (int i = 0; i < 4; i++) {
            tab.findViewById(tiles[i]).performClick();
            Intent intent = next(tab, PictureActivity.class);
            assertEquals(i, intent.getIntExtra(BodyDetectTypeKey, -1));
            PictureActivity p = picture(intent);
            assertTrue(text(p, R.id.textview_picture_title).startsWith(titles[i]));
            assertEquals(bgs[i], shadowOf(p.findViewById(R.id.ll_picture_bg).getBackground()).getCreatedFromResId());
        }
        tab.findViewById(R.id.rl_more).performClick();
        next(tab, MoreActivity.class);
        c.pause().stop().destroy();
        // After the activity is destroyed, 7 s pass and the visible count still equals the 1
        // counted earlier, so no further flip occurs.
        idle(7000);
        for (View l : labels) flipped -= l.getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(0, flipped);
    }

    @Test
    public void galleryPickAndCropOfRedPictureShowRoseAndSaveIt() throws Exception {
        TabActivity tab = Robolectric.setupActivity(TabActivity.class);
        tab.findViewById(R.id.rl_plant).performClick();
        PictureActivity p = picture(next(tab));
        p.findViewById(R.id.rl_picture_library).performClick();
        Intent pick = next(p);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A crop app never runs here, so the test writes the crop output itself, in the same
        // colour, to the path in EXTRA_OUTPUT.
        Uri picked = Uri.fromFile(jpeg(new File(app.getCacheDir(), "pick.jpg"), 0xC81E32));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(p);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 0xC81E32);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent shown = next(p, DetectActivity.class);
        // One concatenation checks all three extras: FACE, ART and type 0.
        assertEquals(FACE + ART + 0, shown.getStringExtra("FaceBitmap") + shown.getStringExtra("FaceArtBitmap")
                + shown.getIntExtra(BodyDetectTypeKey, -1));
        assertShown(detect(shown), 0, "玫瑰");
    }

    @Test
    public void shootAsksForCameraAndCropsItsPicture() throws Exception {
        // Registering Media under the media store authority makes the camera output uri come from
        // it.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Intent type2 = new Intent(app, PictureActivity.class).putExtra(BodyDetectTypeKey, 2);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PictureActivity> c = Robolectric.buildActivity(PictureActivity.class, type2).setup();
        // Files named after the current second and the next two already exist in the output
        // folder, so a clock-based name chosen at click time is already taken.
        File dir = new File(Environment.getExternalStorageDirectory(), "FaceDetectBeauty");
        for (int s = 0; s < 3; s++) {
            new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + s * 1000)) + ".jpg").createNewFile();
        }
        c.get().findViewById(R.id.rl_picture_shoot).performClick();
        idle(0);
        Intent cam = next(c.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        assertEquals(Media.URI, cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(media.shot, 0x19191E);
        // Recreating the activity before the result arrives shows the pending shot survives
        // recreation.
        PictureActivity p = c.recreate().get();
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        // The crop started from the shot uses a file uri of the recorded path, not the content
        // uri.
        assertEquals(Uri.fromFile(media.shot), next(p).getData());

        // With the permission denied, the click goes through DexterActivity. Feeding it a denial
        // makes the app toast its settings hint.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        p = picture(type2);
        p.findViewById(R.id.rl_picture_shoot).performClick();
        idle(0);
        Robolectric.buildActivity(DexterActivity.class, next(p, DexterActivity.class)).setup().get().onRequestPermissionsResult(42,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals("万能相机需要拍照支持，请先到设置中允许该应用的相机权限，再重新启动哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherColoursAndKindsShowTheirResults() throws Exception {
        // Each case gives the kind, the colour filling both pictures and the expected name.
        Object[][] cases = {{0, 0xF0C81E, "向日葵"}, {1, 0x82321E, "红烧肉"}, {2, 0x19191E, "乌鸦"}, {3, 0xC81414, "法拉利488"}};
        for (Object[] c : cases) {
            // Clearing preferences makes saved() read only this case's record.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            jpeg(file(FACE), (Integer) c[1]);
            jpeg(file(ART), (Integer) c[1]);
            assertShown(detect((Integer) c[0], ART), (Integer) c[0], (String) c[2]);
        }
    }

    @Test
    public void bestMatchTieNonArrayResultAndUnreadablePicture() throws Exception {
        // Installs Fake as the application's classifier through its static field.
        fake = new Fake();
        setStatic(ExoApplication.class, "aipImageClient", fake);
        // Bytes that are not an image make plantDetect return an error code with no result, so the
        // title stays empty and nothing is saved.
        Files.write(file(FACE).toPath(), "not a picture".getBytes());
        DetectActivity d = detect(0, FACE);
        assertEquals(216201, fake.plantDetect(file(FACE).getPath(), null).getInt("error_code"));
        assertEquals("", text(d, R.id.textview_detect_title));
        assertEquals("", json());

        jpeg(file(FACE), 0xC81E32);
        // A result given as an object instead of an array shows the name but no accuracy, and
        // saves nothing.
        fake.answer = new JSONObject("{'result':{'name':'睡莲','score':0.5}}");
        d = detect(0, FACE);
        assertEquals("我猜是 睡莲", text(d, R.id.textview_detect_title));
        assertEquals("", text(d, R.id.textview_detect_probability));
        assertEquals("", json());

        // b and c tie at 0.75; the earlier entry, b, wins.
        fake.answer = new JSONObject("{'result':[{'name':'a','score':0.25},{'name':'b','score':0.75},{'name':'c','score':0.75}]}");
        d = detect(0, FACE);
        assertEquals("我猜是 b", text(d, R.id.textview_detect_title));
        assertEquals("准确度 75", text(d, R.id.textview_detect_probability));
    }

    @Test
    public void originalUploadedOnceArtUrlsJoinedFailedUploadAddsNothing() throws Exception {
        jpeg(file(FACE), 0xC81E32);
        jpeg(file(ART), 0x328C3C);
        // Two runs with the same picture: the second reuses the face url and keeps name, score and
        // likes, while appending a new art url after a $.
        detect(0, ART);
        FaceScoreModel first = saved();
        detect(0, ART);
        FaceScoreModel second = saved();
        assertEquals(first.faceUrl, second.faceUrl);
        assertEquals(first.faceName + first.score + first.likeCount, second.faceName + second.score + second.likeCount);
        String[] arts = second.faceArtUrls.split("\\$");
        assertEquals(2, arts.length);
        assertEquals(first.faceArtUrls, arts[0]);
        assertNotEquals(arts[0], arts[1]);
        // An art file that does not exist fails to upload and leaves the saved art urls unchanged.
        detect(0, "missing.jpg");
        assertEquals(second.faceArtUrls, saved().faceArtUrls);
    }
}
