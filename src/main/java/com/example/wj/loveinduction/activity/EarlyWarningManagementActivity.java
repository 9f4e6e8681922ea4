/*
 * Edits the warning settings: a temperature threshold set by dragging MySeekBar, plus voice and
 * vibration switches, all kept in the "setStateSp" preferences. onCreate restores the saved
 * progress, color, thermometer image and text. The progress callback then maps each drag to a
 * temperature, picks one of four color and image bands, and updates both labels. Color and
 * background go into the shared editor during a drag but reach storage only when the save button
 * commits, together with the switches, the shown temperature text and progress.
 */
package com.example.wj.loveinduction.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.base.BaseActivity;
import com.example.wj.loveinduction.view.MySeekBar;

import java.text.DecimalFormat;

public class EarlyWarningManagementActivity extends BaseActivity {
    public Switch vibrationSwitch, voiceSwitch;
    private Button saveButton;
    private String temperature;
    private TextView thermometerText,cursorView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private MySeekBar thermometerBar;
    private float progress;
    private int color,background;
    private Context context;
    @Override
    public int getLayoutId() {
        return R.layout.activity_early_warning_management;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setTitle("预警管理");
        prefs = getSharedPreferences("setStateSp",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        vibrationSwitch = (Switch) findViewById(R.id.vibratioin);
        voiceSwitch = (Switch) findViewById(R.id.voice);
        thermometerBar = (MySeekBar) findViewById(R.id.sb);
        thermometerText = (TextView) findViewById(R.id.tx_thermometer);
        cursorView = (TextView) findViewById(R.id.temperature_cursor);
        saveButton = (Button)findViewById(R.id.save);
        thermometerBar.setCursorView(cursorView);
        // The defaults agree: progress 0.5 maps to 0.5*11+32 = 37.5, which falls in the orange2
        // and thermometer2 band used as the color and background defaults.
        temperature = prefs.getString("mTemperature","37.5");
        progress = prefs.getFloat("progress",0.5f);
        color = prefs.getInt("color",getResources().getColor(R.color.orange2));
        // The background is stored as a drawable resource id and passed back to getDrawable.
        background =prefs.getInt("background",R.mipmap.thermometer2);
        thermometerBar.setProgressAndColor(progress,color);
        thermometerBar.setBackground(getResources().getDrawable(background));
        thermometerText.setText(temperature);
        thermometerBar.setOnProgressCallback(new MySeekBar.ProgressCallback() {
            @Override
            public void onProgress(float data) {
                // Maps progress linearly onto 32 to 43 degrees for data from 0 to 1; e.g. data 0.3
                // gives 35.3, which lands in the colorAccent and thermometer4 band.
                float temperature = data*11+32;
                // Bands are half-open: 35 moves to the second band, 37 to the third and 38.5 to
                // the fourth; a value below 32 changes neither color nor image.
                if (temperature >= 32 && temperature < 35){
                    thermometerBar.setColor(getResources().getColor(R.color.blue));
                    prefsEditor.putInt("color",getResources().getColor(R.color.blue));
                    thermometerBar.setBackground(getResources().getDrawable(R.mipmap.thermometer1));
                    prefsEditor.putInt("background",R.mipmap.thermometer1);
                }else if (temperature >= 35 && temperature < 37){
                    thermometerBar.setColor(getResources().getColor(R.color.colorAccent));
                    prefsEditor.putInt("color",getResources().getColor(R.color.colorAccent));
                    thermometerBar.setBackground(getResources().getDrawable(R.mipmap.thermometer4));
                    prefsEditor.putInt("background",R.mipmap.thermometer4);
                }else if (temperature >=37 && temperature < 38.5){
                    thermometerBar.setColor(getResources().getColor(R.color.orange2));
                    prefsEditor.putInt("color",getResources().getColor(R.color.orange2));
                    thermometerBar.setBackground(getResources().getDrawable(R.mipmap.thermometer2));
                    prefsEditor.putInt("background",R.mipmap.thermometer2);
                }
                else if (temperature >= 38.5){
                    thermometerBar.setColor(getResources().getColor(R.color.red2));
                    prefsEditor.putInt("color",getResources().getColor(R.color.red2));
                    thermometerBar.setBackground(getResources().getDrawable(R.mipmap.thermometer3));
                    prefsEditor.putInt("background",R.mipmap.thermometer3);
                }
                // Kept so the save button stores the last dragged position rather than the one
                // loaded in onCreate.
                progress = data;
                // The pattern "##0.0" always shows one decimal, e.g. 32 becomes "32.0" and 37.54
                // becomes "37.5".
                DecimalFormat df = new DecimalFormat("##0.0");
                cursorView.setText(df.format(temperature)+"℃");
                thermometerText.setText(df.format(temperature));
            }
        });
        boolean voice = prefs.getBoolean("mVoice",false);
        boolean vibration = prefs.getBoolean("mVibration",false);
        voiceSwitch.setChecked(voice);
        vibrationSwitch.setChecked(vibration);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("mVoice",voiceSwitch.isChecked());
                prefsEditor.putBoolean("mVibration",vibrationSwitch.isChecked());
                // Stores the formatted label text, so mTemperature holds one decimal while
                // progress keeps the exact float.
                prefsEditor.putString("mTemperature",thermometerText.getText().toString());
                Log.d("------------------->+温度","" + (progress*11+32));
                prefsEditor.putFloat("progress",progress);
                // This commit also writes any color and background values that drags have put into
                // the same editor.
                prefsEditor.commit();
                Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
