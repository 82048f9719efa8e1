/*
 * Lets the user choose a photo from the camera or the gallery for one of four detection types,
 * crops it square and passes it to DetectActivity. A camera shot goes to a timestamped file under
 * FaceDetectBeauty on external storage. Both sources then go through startPhotoZoom, which stores
 * a rotated full-size copy as FaceArtImage.jpg in private storage and launches the crop activity
 * with a 500x500 output into crop.jpg. When the crop returns, onActivityResult decodes crop.jpg,
 * and detectFaceImage saves it as FaceImage.jpg and starts DetectActivity with both file names and
 * the type. The request codes PHOTOGRAPH, PHOTOZOOM and PHOTORESULT tie each returning activity to
 * its step.
 */
package com.elsatia.bodydetect.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.common.CommonDefine;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.PhotoUtil;
import com.elsatia.bodydetect.util.ToastUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureActivity extends BaseActivity {

    /**
     * MIME filter for the gallery pick: any image type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * 0 is the value of Activity.RESULT_CANCELED, and onActivityResult compares result codes
     * against it.
     */
    public static final int NONE = 0;
    public static final int PHOTOGRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESULT = 3;// 结果

    /**
     * Path of the file the camera was told to write, set just before the camera starts and read
     * when it returns.
     */
    private String pictureFilePath;

    private String faceImageName;
    private String faceArtImageName;
    /**
     * Points at crop.jpg; it is the crop output target and the file decoded once the crop returns.
     */
    private Uri faceImageUri = null;

    private LinearLayout bgLL = null;
    private TextView titleTextView = null;
    private RelativeLayout shootRL = null;
    private RelativeLayout libraryRL = null;

    /**
     * Detection type 0 to 3, read from the launching intent, used for the header and passed on to
     * DetectActivity.
     */
    private int bodyDetectType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        // The camera may outlive this activity, so the path of the photo it writes is kept.
        if (savedInstanceState != null) {
            pictureFilePath = savedInstanceState.getString("pictureFilePath");
        }

        bgLL = findViewById(R.id.ll_picture_bg);
        titleTextView = findViewById(R.id.textview_picture_title);
        shootRL = findViewById(R.id.rl_picture_shoot);
        libraryRL = findViewById(R.id.rl_picture_library);

        Intent intent = getIntent();
        // A missing extra gives 0, the first type.
        bodyDetectType = intent.getIntExtra(CommonDefine.BodyDetectTypeKey, 0);
        updateDetectUI();

        File temp = new File(Environment.getExternalStorageDirectory(),
                "FaceDetectBeauty");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // crop.jpg is the fixed crop output. Every crop overwrites it, and the PHOTORESULT branch
        // reads it back through faceImageUri.
        File currentImageFile = new File(temp, "crop.jpg");
        if (!currentImageFile.exists()) {
            try {
                currentImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        faceImageUri = Uri.fromFile(currentImageFile); // 得到图片的Uri
        shootRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera is started only from the granted callback; a denial or a rationale
                // request only shows a toast.
                Dexter.withActivity(PictureActivity.this)
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                                CommonUtil.mobEvent("ImagePick_TakePhoto");
                                File temp = new File(Environment.getExternalStorageDirectory(), "FaceDetectBeauty");
                                if (!temp.exists()) {
                                    temp.mkdirs();
                                }
                                // File names have one-second resolution, so two shots in the same
                                // second share a file, which the later shot overwrites.
                                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                                String filename = df.format(new Date());
                                File currentImageFile = new File(temp, filename + ".jpg"); // 用来为拍照做准备
                                if (!currentImageFile.exists()) {
                                    try {
                                        currentImageFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // onActivityResult reads this path to find the photo.
                                pictureFilePath = currentImageFile.getAbsolutePath();

                                // With EXTRA_OUTPUT set, the camera writes the full-size photo to
                                // that file, so the PHOTOGRAPH branch reads the file instead of
                                // the returned intent.
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri uri = Uri.fromFile(currentImageFile);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(openCameraIntent, PHOTOGRAPH);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                ToastUtil.showLong("万能相机需要拍照支持，请先到设置中允许该应用的相机权限，再重新启动哦");
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                                ToastUtil.show("万能相机需要拍照支持，请先到设置中允许应用的相机权限，再重新启动哦");
                            }
                        }).check();
            }
        });
        libraryRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image's URI comes back as data.getData() in the PHOTOZOOM branch.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the camera's file is still found if the activity
        // was recreated while the camera was open.
        outState.putString("pictureFilePath", pictureFilePath);
    }

    private void updateDetectUI() {
        // Any type outside 0 to 3 leaves the background and title from the layout.
        switch (bodyDetectType) {
            case 0:
                bgLL.setBackgroundResource(R.mipmap.bg_home_plant);
                titleTextView.setText("一花一世界,赏花更知花\n识花达人，基于大数据的人工智能分析~");
                break;
            case 1:
                bgLL.setBackgroundResource(R.mipmap.bg_home_food);
                titleTextView.setText("识美食，我最专业\n美食达人，一秒分析菜肴，还有卡路里~");
                break;
            case 2:
                bgLL.setBackgroundResource(R.mipmap.bg_home_animal);
                titleTextView.setText("神奇动物在哪里\n带你探寻最变幻莫测的动物世界~");
                break;
            case 3:
                bgLL.setBackgroundResource(R.mipmap.bg_home_car);
                titleTextView.setText("识车我在行\n现在一般人都不认识的车你都懂了~");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        if (resultCode != NONE) {
            // This branch sits outside the data check because a camera that was given EXTRA_OUTPUT
            // may return null data; the photo is at pictureFilePath, which must have been set by
            // the shoot handler or restored from saved state.
            if (requestCode == PHOTOGRAPH) {
                File picture = new File(pictureFilePath);
                startPhotoZoom(Uri.fromFile(picture));
            }

            if (data != null) {
                if (requestCode == PHOTOZOOM) {
                    startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
                }
                // Decodes the file behind faceImageUri, which is where the crop activity was told
                // to write, rather than anything in data.
                if (requestCode == PHOTORESULT) {
                    try {
                        Bitmap artImage = PhotoUtil.getBitmapFromUri(this, faceImageUri);
                        if (artImage != null) {
                            detectFaceImage(artImage);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only for non-cancelled results that carry data.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Called for both the camera photo and the gallery image. It first saves an upright copy of
     * the whole picture, then opens the crop UI on the same URI.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Bitmap artImage = PhotoUtil.getBitmapFromUri(this, uri);
            if (artImage != null) {
                // The angle is read from the file that the URI resolves to, and the decoded bitmap
                // is rotated by it, so a sideways camera shot is saved upright.
                int degree = PhotoUtil.getBitmapDegree(PhotoUtil.getFileFromMediaUri(this, uri).getAbsolutePath());
                Bitmap newArtImage = PhotoUtil.rotateBitmapByDegree(artImage, degree);
                faceArtImageName = "FaceArtImage.jpg";
                FileOutputStream out = openFileOutput(faceArtImageName, Context.MODE_PRIVATE);
                // Stored at JPEG quality 85 in app-private storage; each call overwrites the
                // previous FaceArtImage.jpg.
                newArtImage.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.close();
            }
        } catch (FileNotFoundException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }

        // Requests a 1:1 crop box with a 500x500 result written to crop.jpg. Because return-data
        // is false, the result arrives as that file and not as a bitmap in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);

        // return-data true返回bitmap false的话不会返回图片,只使用Uri
         intent.putExtra("return-data", false);
         intent.putExtra(MediaStore.EXTRA_OUTPUT, faceImageUri);
         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         // The crop's result returns under PHOTORESULT and is handled in onActivityResult.
         startActivityForResult(intent, PHOTORESULT);
    }

    // 将进行剪裁后的图片传递到下一个界面上
    private void detectFaceImage(Bitmap bitmap) {
        // Saves the cropped bitmap at quality 80 as FaceImage.jpg, overwriting any earlier one,
        // and passes file names rather than bitmaps to DetectActivity, along with the detection
        // type. If writing fails, the activity still starts with the same name.
        if (bitmap != null) {
            String fileName = "FaceImage.jpg";
            faceImageName = fileName;
            try {
                FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (FileNotFoundException err) {
                err.printStackTrace();
            } catch (IOException err) {
                err.printStackTrace();
            }

            Intent intent = new Intent(this, DetectActivity.class);
            intent.putExtra("FaceBitmap", faceImageName);
            intent.putExtra("FaceArtBitmap", faceArtImageName);
            intent.putExtra(CommonDefine.BodyDetectTypeKey, bodyDetectType);
            startActivity(intent);
        }
    }

}
