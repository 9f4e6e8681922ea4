/*
 * Shows four help entries and opens HelpCenterContextActivity for the one tapped, passing which
 * entry it was through the integer extra "type". onCreate finds the four layouts and registers the
 * activity as their click listener, and onClick maps each view id to a number.
 */
package com.example.wj.loveinduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout help1Layout,help2Layout,help3Layout,help4Layout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("帮助中心");
        help1Layout = (LinearLayout) findViewById(R.id.help1);
        help2Layout = (LinearLayout) findViewById(R.id.help2);
        help3Layout = (LinearLayout) findViewById(R.id.help3);
        help4Layout = (LinearLayout) findViewById(R.id.help4);
        help1Layout.setOnClickListener(this);
        help2Layout.setOnClickListener(this);
        help3Layout.setOnClickListener(this);
        help4Layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // help1 to help4 map onto type 1 to 4, put as an int, so the value is read back under
        // "type" as an int. A click from any other view matches no case and starts nothing.
        Intent intent;
        switch (v.getId()){
            case R.id.help1:
                intent = new Intent(this,HelpCenterContextActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.help2:
                intent = new Intent(this,HelpCenterContextActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.help3:
                intent = new Intent(this,HelpCenterContextActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.help4:
                intent = new Intent(this,HelpCenterContextActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
        }
    }
}
