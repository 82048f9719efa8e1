/*
 * Shows a photo saved in the app's private files, then on a worker thread sends it to one of four
 * image-classification calls chosen by an intent extra and keeps the highest-scoring entry of the
 * reply. The UI thread shows that entry's name and percentage, and syncDetectImages then uploads
 * the images. Each finished upload records its returned URL in faceScore. faceScore is restored
 * from preferences when the screen opens, saved back under FaceScoreKey, and pushed through
 * KVApiUtil. detectKeyword links the result to the detail link, which opens a web search for it.
 */
package com.elsatia.bodydetect.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.common.CommonDefine;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.util.BeautyFaceUpload;
import com.elsatia.bodydetect.util.BeautyFaceUploadCallback;
import com.elsatia.bodydetect.util.BeautyNameUtil;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.KVApiUtil;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectActivity extends AppCompatActivity {

    /**
     * Preferences key for the JSON form of faceScore. onCreate reads it and the upload callback
     * rewrites it, so the model carries over between visits.
     */
    private static String FaceScoreKey = "FaceScore";

    /**
     * Shared by onCreate, syncDetectImages and its upload callback. URLs and generated fields
     * gathered on earlier detections stay in it.
     */
    public FaceScoreModel faceScore;

    private ImageView bgImageView = null;
    private TextView titleTextView = null;
    private TextView probabilityTextView = null;
    private TextView otherTextView = null;
    private TextView detailTextView = null;
    private RelativeLayout detailRL = null;

    /**
     * Holds the name of the best match. The detail link appends it to the search query, and it
     * stays null until a detection sets it.
     */
    private String detectKeyword = null;
    /**
     * File names inside the app's files directory, passed in as intent extras. The same names are
     * opened with openFileInput and joined onto getFilesDir() for the classifier and the uploads.
     */
    private String faceImageName = null;
    private String faceArtImageName = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);

        // Parsing yields null when nothing is stored yet. The check below then starts from an
        // empty model, so later code can use faceScore without null checks.
        String faceScoreString = CommonUtil.getPreferencesSetting(DetectActivity.FaceScoreKey);
        faceScore = JSON.parseObject(faceScoreString, FaceScoreModel.class);
        if (faceScore == null) {
            faceScore = new FaceScoreModel();
        }

        bgImageView = findViewById(R.id.imageview_detect_bg);
        titleTextView = findViewById(R.id.textview_detect_title);
        probabilityTextView = findViewById(R.id.textview_detect_probability);
        otherTextView = findViewById(R.id.textview_detect_other);
        detailTextView = findViewById(R.id.textview_detect_detail);
        detailRL = findViewById(R.id.rl_detect_detail);

        detailTextView.setText(Html.fromHtml("<u>我想了解更多 ></u>"));
        detailRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is appended as-is after the query parameter.
                Uri uri = Uri.parse("https://www.baidu.com/s?wd=" + detectKeyword);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        Intent intent = getIntent();
        faceImageName = intent.getStringExtra("FaceBitmap");
        faceArtImageName = intent.getStringExtra("FaceArtBitmap");
        // A missing extra defaults to 0, the plant branch below.
        final int bodyDetectType = intent.getIntExtra(CommonDefine.BodyDetectTypeKey, 0);

        try {
            // openFileInput reads from the same directory that getFilesDir() names below, so the
            // preview and the classified image are the same file.
            FileInputStream in = openFileInput(faceImageName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            bgImageView.setImageBitmap(bitmap);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The classifier calls are made here, on a new thread, off the main thread. Every view
        // change is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> options = new HashMap<String, String>();
                // The classifier methods take a file path, so the private file name is turned into
                // an absolute path.
                String faceImgPath = ExoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + faceImageName;
                // 0 plant, 1 dish, 2 animal, 3 car, matching the tile indices that FaceFragment
                // sends.
                switch (bodyDetectType) {

                    case 0: {

                        JSONObject jsonObject =
                                ExoApplication.getAipImageClient().plantDetect(faceImgPath, options);
                        try {
                            JSONArray result = jsonObject.getJSONArray("result");
                            // Linear scan for the highest score. The strict comparison keeps the
                            // first of equal scores, and the start value 0.0 leaves index at 0
                            // when no score is above zero. Example: scores 0.2, 0.9, 0.9 give
                            // index 1.
                            double score = 0.0;
                            int index = 0;
                            for (int j = 0; j < result.length(); j++) {
                                JSONObject plant = result.getJSONObject(j);
                                double s = plant.getDouble("score");
                                if (s > score) {
                                    score = s;
                                    index = j;
                                }
                            }

                            // An empty result array leaves the screen unchanged, and
                            // syncDetectImages is not called.
                            if (result.length() > 0) {
                                // Declared final so the UI-thread runnable can capture it.
                                final JSONObject plant = result.getJSONObject(index);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            detectKeyword = plant.getString("name");
                                            titleTextView.setText("我猜是 " + plant.getString("name"));
                                            // The fraction is scaled and truncated by the int
                                            // cast, for example 0.876 becomes 87.
                                            probabilityTextView.setText("准确度 " + (int)(plant.getDouble("score") * 100));
                                            // Uploading starts only after a match is shown, and it
                                            // starts from the UI thread.
                                            syncDetectImages();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // Set on the worker thread here, unlike the other branches. This
                                // path shows only the title: no percentage and no upload.
                                detectKeyword = result.getString("name");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        titleTextView.setText("我猜是 " + detectKeyword);
                                    }
                                });
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        // Pretty-prints the whole reply with an indent of 2, whichever path ran
                        // above.
                        try {
                            Log.i("111", "this is json;" + jsonObject.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } break;

                    case 1: {

                        // dish detect
                        JSONObject jsonObject =
                                ExoApplication.getAipImageClient().dishDetect(faceImgPath, options);
                        try {
                            JSONArray result = jsonObject.getJSONArray("result");
                            double score = 0.0;
                            int index = 0;
                            for (int j = 0; j < result.length(); j++) {
                                JSONObject food = result.getJSONObject(j);
                                // Dish entries are ranked by "probability" rather than "score".
                                double s = food.getDouble("probability");
                                if (s > score) {
                                    score = s;
                                    index = j;
                                }
                            }

                            if (result.length() > 0) {
                                final JSONObject food = result.getJSONObject(index);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            detectKeyword = food.getString("name");
                                            titleTextView.setText("我猜是 " + food.getString("name"));
                                            probabilityTextView.setText("准确度 " + (int)(food.getDouble("probability") * 100));
                                            // Calories are read as a number. A missing field
                                            // raises JSONException and skips the upload call on
                                            // the next line.
                                            otherTextView.setText("每100g卡路里含量 " + food.getDouble("calorie"));
                                            syncDetectImages();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            Log.i("111", "this is json;" + jsonObject.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } break;

                    case 2: {

                        // animal detect
                        JSONObject jsonObject =
                                ExoApplication.getAipImageClient().animalDetect(faceImgPath, options);
                        try {
                            JSONArray result = jsonObject.getJSONArray("result");
                            double score = 0.0;
                            int index = 0;
                            for (int j = 0; j < result.length(); j++) {
                                JSONObject animal = result.getJSONObject(j);
                                double s = animal.getDouble("score");
                                if (s > score) {
                                    score = s;
                                    index = j;
                                }
                            }

                            if (result.length() > 0) {
                                final JSONObject animal = result.getJSONObject(index);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            detectKeyword = animal.getString("name");
                                            titleTextView.setText("我猜是 " + animal.getString("name"));
                                            probabilityTextView.setText("准确度 " + (int)(animal.getDouble("score") * 100));
                                            syncDetectImages();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            Log.i("111", "this is json;" + jsonObject.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } break;

                    case 3: {

                        // car detect
                        JSONObject jsonObject =
                                ExoApplication.getAipImageClient().carDetect(faceImgPath, options);
                        try {
                            JSONArray result = jsonObject.getJSONArray("result");
                            double score = 0.0;
                            int index = 0;
                            for (int j = 0; j < result.length(); j++) {
                                JSONObject car = result.getJSONObject(j);
                                double s = car.getDouble("score");
                                if (s > score) {
                                    score = s;
                                    index = j;
                                }
                            }

                            if (result.length() > 0) {
                                final JSONObject car = result.getJSONObject(index);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            detectKeyword = car.getString("name");
                                            titleTextView.setText("我猜是 " + car.getString("name"));
                                            probabilityTextView.setText("准确度 " + (int)(car.getDouble("score") * 100));
                                            // The year is read as a string, so any JSON value type
                                            // is accepted.
                                            otherTextView.setText("年份 " + car.getString("year"));
                                            syncDetectImages();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            Log.i("111", "this is json;" + jsonObject.toString(2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } break;
                }
            }
        }).start();
    }

    /**
     * Sets the upload callback on the shared BeautyFaceUpload instance first, then starts the
     * uploads. The face image is uploaded only while faceScore has no faceUrl. The art image is
     * uploaded on every call. The callback tells the two apart by the path it gets back.
     */
    private void syncDetectImages() {

        // Both paths are built the same way as in onCreate, so the equality checks in the callback
        // match the paths passed to asyncUploadBeautyFace.
        final String faceImgPath = ExoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + faceImageName;
        final String faceArtImgPath = ExoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + faceArtImageName;

        BeautyFaceUpload.instance(DetectActivity.this).setFaceUploadCallback(new BeautyFaceUploadCallback() {
            @Override
            public void faceUploadComplete(String imgPath, String cosImageUrl) {

                if (imgPath.equals(faceArtImgPath)) {

                    if (cosImageUrl != null && cosImageUrl.length() > 0) {

                        // Art URLs pile up in one string joined by "$". Example: stored "a" plus
                        // new "b" gives "a$b", while an empty store gives just "b".
                        String allUrls = faceScore.getFaceArtUrls();
                        if (allUrls == null || allUrls.length() == 0) {
                            allUrls = cosImageUrl;
                        } else {
                            allUrls = allUrls + "$" + cosImageUrl;
                        }
                        faceScore.faceArtUrls = allUrls;
                    }

                } else if (imgPath.equals(faceImgPath)) {
                    // An empty or null URL leaves any earlier faceUrl in place.
                    if (cosImageUrl != null && cosImageUrl.length() > 0) {
                        faceScore.faceUrl = cosImageUrl;
                    }
                }

                // Saving and pushing happen only when at least one URL is present. The callback
                // runs once per finished upload, so one detection can save twice.
                String faceScoreString = JSON.toJSONString(faceScore);
                if (faceScoreString != null && ((faceScore.faceUrl != null && faceScore.faceUrl.length() > 0)
                        || (faceScore.faceArtUrls != null && faceScore.faceArtUrls.length() > 0))) {
                    CommonUtil.savePreferencesSetting(DetectActivity.FaceScoreKey, faceScoreString);
                    // The results of the push are ignored.
                    KVApiUtil.asyncBeautyFace(faceScoreString, new APICallback() {
                        @Override
                        public void onSuccess(API api, int action, Map<String, Object> resultMap) {

                        }

                        @Override
                        public void onError(API api, int action, Throwable throwable) {

                        }
                    });
                }
            }
        });

        // These fields are filled only on the first upload. They are set before the upload starts
        // so that the JSON saved in the callback already contains them.
        if (faceScore.faceUrl == null || faceScore.faceUrl.length() == 0) {

            faceScore.faceName = BeautyNameUtil.instance(DetectActivity.this).beautyName();
            // CommonUtil.randomNumber is called with bounds 30 and 100 for the score and 500 and
            // 10000 for the like count. The results are stored as strings.
            faceScore.score = CommonUtil.randomNumber(30, 100) + "";
            faceScore.likeCount = CommonUtil.randomNumber(500, 10000) + "";

            BeautyFaceUpload.instance(DetectActivity.this).asyncUploadBeautyFace(faceImgPath);
        }

        // Runs on every successful detection, so each one can add one more URL to faceArtUrls.
        BeautyFaceUpload.instance(DetectActivity.this).asyncUploadBeautyFace(faceArtImgPath);
    }
}
