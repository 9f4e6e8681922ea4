/*
 * Provides the shared screen setup for activities that extend it. onCreate inflates the layout the
 * subclass returns from getLayoutId, then installs the toolbar and finds the custom title view.
 * That layout must contain views with the ids toolbar and myTitle. setTitle writes into myTitle,
 * so it must run only after onCreate has set titleView.
 */
package com.example.wj.loveinduction.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.example.wj.loveinduction.R;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    public TextView titleView;

    //抽象，由子类实现
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The light status bar flag exists from API 23, so dark status bar icons are requested
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            //已经是调整为黑色的了（默认白色）
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanks the built-in title so that only myTitle shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        titleView = (TextView) findViewById(R.id.myTitle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    
    //点击返回,和返回键实现应该实现相同的功能
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, so it finishes the screen like the
        // back key. The call then still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title clears the text rather than passing null on.
        if (title != null) {
            titleView.setText(title);
        } else
            titleView.setText("");
    }


}
