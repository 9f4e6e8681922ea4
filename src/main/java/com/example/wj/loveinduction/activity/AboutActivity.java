/*
 * Shows this app's own version name, read from the package manager, in the about screen's text
 * view under the title "关于我们".
 */
package com.example.wj.loveinduction.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    /*
  展示软件版本
   */
    private TextView versionText;
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionText=(TextView) findViewById(R.id.about_version);
        try {
            // Flag 0 asks for no extra package details because only versionName is read; if the
            // lookup throws, the text view keeps its layout text.
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(),0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setTitle("关于我们");
    }
}
