/*
 * Shows the installed version name in a label. Tapping the label opens a dialog with both the
 * version name and the version code, read from the package manager.
 */
package com.teldavik.teldavik.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.teldavik.teldavik.R;

/**
 * 关于：显示应用版本，点击版本号查看版本详情。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于");
        requestBackButton();
        TextView version = (TextView) findViewById(R.id.about_version);
        // If the package lookup fails, the exception is only logged: the label keeps its layout
        // text and tapping it does nothing.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("版本号：" + pi.versionName);
            version.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setMessage("版本号：" + pi.versionName + "\n版本代码：" + pi.versionCode)
                    .setPositiveButton("确定", AboutClickListener.getInstance()).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onVersionDialogOk(DialogInterface dialog, int which) {
    }
}
