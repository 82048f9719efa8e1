/*
 * Home screen with four category tiles (plant, food, animal, car) and a "more" tile. Tapping a
 * category starts PictureActivity with its index 0–3 as the detect type. Each category tile has a
 * Rotate3D that flips between its image and its label. A main-thread Handler keeps flipping a
 * randomly chosen tile, and onDestroyView cancels it so no flip reaches views that are gone.
 */
package com.elsatia.bodydetect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.common.CommonDefine;
import com.jzp.rotate3d.Rotate3D;

import java.util.Random;

public class FaceFragment extends BaseFragment {

    private long exitTime = 0;

    private RelativeLayout plantRL = null;
    private RelativeLayout foodRL = null;
    private RelativeLayout animalRL = null;
    private RelativeLayout carRL = null;
    private RelativeLayout moreRL = null;

    private ImageView plantImageView = null;
    private ImageView foodImageView = null;
    private ImageView animalImageView = null;
    private ImageView carImageView = null;

    private TextView plantTextView = null;
    private TextView foodTextView = null;
    private TextView animalTextView = null;
    private TextView carTextView = null;

    /**
     * Package-private. Each pairs a tile's image (positive view) with its label (negative view)
     * inside that tile's layout.
     */
    Rotate3D plant3D = null;
    Rotate3D food3D = null;
    Rotate3D animal3D = null;
    Rotate3D car3D = null;

    /**
     * Created with the fragment, so it is bound to the thread that creates the fragment, the main
     * thread.
     */
    private final Handler rotateHandler = new Handler();

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fragment's view comes from the activity_main layout, not attached to the container
        // at inflate time.
        View root = inflater.inflate(R.layout.activity_main, container, false);

        plantRL = root.findViewById(R.id.rl_plant);
        foodRL = root.findViewById(R.id.rl_food);
        animalRL = root.findViewById(R.id.rl_animal);
        carRL = root.findViewById(R.id.rl_car);
        moreRL = root.findViewById(R.id.rl_more);

        plantImageView = root.findViewById(R.id.imageview_plant);
        foodImageView = root.findViewById(R.id.imageview_food);
        animalImageView = root.findViewById(R.id.imageview_animal);
        carImageView = root.findViewById(R.id.imageview_car);

        plantTextView = root.findViewById(R.id.textview_plant);
        foodTextView = root.findViewById(R.id.textview_food);
        animalTextView = root.findViewById(R.id.textview_animal);
        carTextView = root.findViewById(R.id.textview_car);

        // Built only after every findViewById above, because the builder needs the parent and both
        // faces of each tile.
        plant3D = new Rotate3D.Builder(getActivity())
                .setParentView(plantRL)
                .setPositiveView(plantImageView)
                .setNegativeView(plantTextView)
                .create();
        food3D = new Rotate3D.Builder(getActivity())
                .setParentView(foodRL)
                .setPositiveView(foodImageView)
                .setNegativeView(foodTextView)
                .create();
        animal3D = new Rotate3D.Builder(getActivity())
                .setParentView(animalRL)
                .setPositiveView(animalImageView)
                .setNegativeView(animalTextView)
                .create();
        car3D = new Rotate3D.Builder(getActivity())
                .setParentView(carRL)
                .setPositiveView(carImageView)
                .setNegativeView(carTextView)
                .create();

        // These indices are the detect types that DetectActivity's switch expects, so the tile
        // order and that switch must change together.
        plantRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureView(0);
            }
        });
        foodRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureView(1);
            }
        });
        animalRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureView(2);
            }
        });
        carRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureView(3);
            }
        });
        moreRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MoreActivity.class);
                startActivity(intent);
            }
        });

        // The handler is created with the fragment on the main thread, so the posts run there. The
        // first flip comes after 3 s, then one random tile flips every 6 s until onDestroyView.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    randomRotate3D();
                    // The repost sits after randomRotate3D inside the try. If a flip throws, the
                    // catch skips the repost and the flipping stops until the view is created
                    // again.
                    rotateHandler.postDelayed(this, 6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        rotateHandler.postDelayed(runnable, 3000);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending runnable and message on this handler, which ends the
        // repeating flip.
        rotateHandler.removeCallbacksAndMessages(null);
    }

    private void showPictureView(int bodyDetectType) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PictureActivity.class);
        // The key comes from CommonDefine so that it matches the one DetectActivity reads.
        intent.putExtra(CommonDefine.BodyDetectTypeKey, bodyDetectType);
        startActivity(intent);
    }

    private void randomRotate3D() {

        // nextInt(4) gives 0 to 3, one case each. A new Random is made per call, and the same tile
        // can be picked twice in a row.
        Random r = new Random();
        int index = r.nextInt(4);

        switch (index) {
            case 0:
                plant3D.transform();
                break;
            case 1:
                food3D.transform();
                break;
            case 2:
                animal3D.transform();
                break;
            case 3:
                car3D.transform();
                break;
        }
    }
}
