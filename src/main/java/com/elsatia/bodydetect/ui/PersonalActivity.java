/*
 * Shows one detection result that arrives as a JSON extra: the face image with a blurred copy as
 * backdrop, a score and like count, a grid of face-art images that opens a full-screen swipe
 * viewer, and a native feed ad. The FaceScoreModel parsed in onCreate feeds all of these views and
 * is used without a null check, so the "FaceScoreJson" extra has to parse to an object. The ad
 * object asks for ads and reports back through the listener methods. onADLoaded adds one ad at
 * random, onRenderSuccess makes the container visible, and the close button, onADClosed and
 * onDestroy remove or release it.
 */
package com.elsatia.bodydetect.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.adapter.ListViewItemCallback;
import com.elsatia.bodydetect.adapter.PersonalAdapter;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.view.StackBlur;
import com.jelly.mango.ImageSelectListener;
import com.jelly.mango.Mango;
import com.jelly.mango.MultiplexImage;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PersonalActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private ImageView blurImageView = null;
    private ImageView avatarImageView = null;
    private TextView scoreTextView = null;
    private TextView beautyTextView = null;

    private GridView gridImageView = null;
    private FaceScoreModel faceScoreModel = null;

    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    /**
     * faceArtList keeps every split segment, empty ones included, for the grid; faceArtImageList
     * keeps only the non-empty ones for the viewer.
     */
    private List<String> faceArtList = null;
    private ArrayList<MultiplexImage> faceArtImageList = null;
    private PersonalAdapter personalAdapter = null;

    private RelativeLayout adContainer = null;
    private RelativeLayout adView = null;
    private ImageView closeADButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        Intent intent = getIntent();
        if (intent != null) {
            String faceScoreJson = intent.getStringExtra("FaceScoreJson");
            // Every later step reads faceScoreModel, so this parse must yield a model.
            faceScoreModel = JSON.parseObject(faceScoreJson, FaceScoreModel.class);
        }
        // 初始化控件
        blurImageView = findViewById(R.id.imageview_personal_blurBgView);
        avatarImageView = findViewById(R.id.imageview_personal_avatar);
        scoreTextView = findViewById(R.id.textView_personal_score);
        beautyTextView = findViewById(R.id.textView_personal_beauty);
        gridImageView = findViewById(R.id.gridview_personal_face);
        adContainer = findViewById(R.id.rl_personal_adcontainer);
        adView = findViewById(R.id.rl_personal_adview);
        closeADButton = findViewById(R.id.btn_personal_closead);
        // Closing by the button logs the event, then removes and destroys the ad view and hides
        // its container.
        closeADButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobEvent("Ad_FeedDetail_Close");
                destroyNativeAdView();
            }
        });

        // 相貌特征
        if (faceScoreModel.faceArtUrls != null && faceScoreModel.faceArtUrls.length() > 0) {
            // The "$" is escaped because split takes a regex, where a bare $ is an anchor.
            // String.split drops trailing empty segments, so "a$b$" gives two entries, while "$a"
            // gives an empty first entry followed by "a".
            String[] artUrls = faceScoreModel.faceArtUrls.split("\\$");
            if (artUrls.length > 0) {
                faceArtList = Arrays.asList(artUrls);

                faceArtImageList = new ArrayList<MultiplexImage>();
                for (int i = 0; i < faceArtList.size(); ++i) {
                    // The viewer list skips null and empty segments, such as the middle one in
                    // "a$$b", so a grid position is shifted back by the empty segments before it.
                    if (faceArtList.get(i) != null && faceArtList.get(i).length() > 0) {
                        faceArtImageList.add(new MultiplexImage(faceArtList.get(i), 1));
                    }
                }

                // The adapter gets the full list, so grid positions count empty segments too.
                personalAdapter = new PersonalAdapter(this, faceArtList, new ListViewItemCallback() {
                    @Override
                    public void clickItem(int position) {
                        CommonUtil.mobEvent("Action_SingleFaceDetail");
                        Mango.setImages(faceArtImageList);
                        // Example: for ["a", "", "b"], tapping grid position 2 counts one ""
                        // before it and opens viewer index 1, which is "b" in ["a", "b"]. Only ""
                        // is counted, which is enough because split never yields null entries.
                        Mango.setPosition(position - Collections.frequency(faceArtList.subList(0, position), ""));
                        Mango.setImageSelectListener(new ImageSelectListener(){
                            @Override
                            public void select(int i) {
                                CommonUtil.mobEvent("Action_SwipeFaceDetail");
                            }
                        });
                        Mango.open(PersonalActivity.this);
                    }
                });
                gridImageView.setAdapter(personalAdapter);
            }
        }

        // 是否有有打分的情况
        if (faceScoreModel.getScore() != null && faceScoreModel.getScore().length() > 0) {
            scoreTextView.setText("好奇度：" + faceScoreModel.getScore());
        } else {
            scoreTextView.setText("好奇度：" + CommonUtil.randomNumber(30, 70));
        }
        beautyTextView.setText("点赞：" + faceScoreModel.getLikeCount());

        // 人脸图像
        Glide.with(this).asBitmap().load(faceScoreModel.getFaceUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                avatarImageView.setImageBitmap(resource);

                Bitmap blurBitmap = StackBlur.blur(resource, 20, false);
                blurImageView.setImageBitmap(blurBitmap);
            }
        });

        nativeExpressAD = new NativeExpressAD(this, getMyADSize(),
                "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);

        // Asks for 2 ads; onADLoaded then picks one entry of the returned list.
        nativeExpressAD.loadAD(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view that is current when the activity ends.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    // 全宽、自适应高度
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onNoAD(AdError adError) {
        mobEvent("Ad_FeedDetail_Faild");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // 释放前一个ExpressView的资源
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (adView.getChildCount() > 0) {
            adView.removeView(nativeExpressADView);
        }
        // nextInt(list.size()) gives an index from 0 to size - 1, so with two ads each one has an
        // even chance.
        int adIndex = new Random().nextInt(list.size());
        nativeExpressADView = list.get(adIndex);
        adView.addView(nativeExpressADView);

        // The ad was added after the close button, so the button is raised again to stay drawn
        // above it.
        adView.bringChildToFront(closeADButton);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        mobEvent("Ad_FeedDetail_Faild");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // The container becomes visible only once an ad has rendered.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        mobEvent("Ad_FeedDetail_Show");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        mobEvent("Ad_FeedDetail_Click");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        mobEvent("Ad_FeedDetail_Close");
        // A closed ad is detached and its container hidden, but it is not destroyed here; that
        // happens in onDestroy.
        if (adView != null) {
            if (adView.getChildCount() > 0) {
                adView.removeView(nativeExpressADView);
                adContainer.setVisibility(View.GONE);
            }
        }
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

    /**
     * Detaches and destroys the current ad if there is one. The container is hidden in either
     * case.
     */
    private void destroyNativeAdView() {
        if (adView != null && nativeExpressADView != null) {
            adView.removeView(nativeExpressADView);
            nativeExpressADView.destroy();
        }
        adContainer.setVisibility(View.GONE);
    }
}
