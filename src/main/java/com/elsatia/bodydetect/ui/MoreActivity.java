/*
 * About screen that shows the app version in a text view. A long press on the icon replaces that
 * text with the value of CommonUtil.androidID() and shows a hint toast. Tapping the text copies
 * whatever it currently shows, either the version label or that value, to the system clipboard.
 */
package com.elsatia.bodydetect.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.ToastUtil;

public class MoreActivity extends AppCompatActivity {

    private TextView versionTextView = null;
    private ImageView iconImageView = null;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        versionTextView = findViewById(R.id.textView_version);
        iconImageView = findViewById(R.id.imageView_icon_more);

        try {

            PackageManager manager = this.getApplicationContext().getPackageManager();

            // Flags 0 ask for basic package info, which includes versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            versionTextView.setText("版本号: " + version);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps its text from the layout.
            e.printStackTrace();
        }

        iconImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                versionTextView.setText(CommonUtil.androidID());
                ToastUtil.show("点击下方应用码即可进行复制");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        versionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current label text, so what lands on the clipboard depends on whether
                // the icon was long-pressed first.
                cm.setText(versionTextView.getText());
                ToastUtil.show("已复制到系统剪贴板");
            }
        });
    }
}
