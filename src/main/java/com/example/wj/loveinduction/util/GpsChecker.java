/*
 * Checks whether the GPS location provider is on and, if it is not, asks the user to enable it.
 * checkGps reads the state from LocationManager and only logs when it is enabled. Otherwise
 * showGpsDialog builds a dialog from dialog_tip with a tip text and two buttons. Both buttons
 * dismiss the dialog first. Confirm then opens the system location settings, and cancel shows a
 * long toast warning that devices may not be found.
 */
package com.example.wj.loveinduction.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wj.loveinduction.R;

public class GpsChecker {

    private void showGpsDialog(final Context context){

        // The translucent no-title theme lets the dialog_tip layout draw its own frame.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_tip);
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.tv_tip)).setText("请打开定位，以连接蓝牙设备");
        final Button cancelBtn = (Button) dialog.findViewById(R.id.btn_tip_cancel);
        final Button sureBtn = (Button) dialog.findViewById(R.id.btn_tip_sure);
        sureBtn.setText("确定");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(context, "请打开定位，否则可能无法搜索到设备。", Toast.LENGTH_LONG).show();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent myIntent = new Intent();
                myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Nothing waits for a result here, so the GPS state is read again only on the next
                // checkGps call.
                context.startActivity(myIntent);
            }
        });
        dialog.show();
    }

    public void checkGps(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location being on does not count.
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gpsOpen) {
            Log.d("----------->","定位已打开");
        }else{
            showGpsDialog(context);
        }
    }
}
