/*
 * Subtracts 1 from the "type" extra to get an index, then takes the title and text at that index
 * from help_titles and help_texts. Those two arrays must therefore stay in the same order.
 */
package com.example.wj.loveinduction.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;

/**
 * Shows the help topic that HelpCenterActivity passes as the int extra "type" (1 to 4).
 */
public class HelpCenterContextActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center_context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, which gives index 0.
        int index = getIntent().getIntExtra("type", 1) - 1;
        setTitle(getResources().getStringArray(R.array.help_titles)[index]);
        ((TextView) findViewById(R.id.help_text)).setText(getResources().getStringArray(R.array.help_texts)[index]);
    }
}
