/*
 * Shows one text row for each BluetoothLeDevice in the list passed to the constructor, which is
 * held by reference, not copied. The label is 未知设备 when f() is null, otherwise BLT followed by the
 * AdRecordUtil.a value of a record whose c() is 255.
 */
package com.example.wj.loveinduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.adrecord.AdRecord;
import com.vise.baseble.utils.AdRecordUtil;

import java.util.Collection;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    Context context;
    List<BluetoothLeDevice> devices;

    public DeviceListAdapter(List<BluetoothLeDevice> devices, Context context) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // Counts every device in the list, including any whose label ends up empty.
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DeviceViewHolder deviceViewHolder = null;
        BluetoothLeDevice device = devices.get(position);
        if (convertView == null) {
            // Inflated with no parent, so layout parameters from the item's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.devive_add_popupwindow_item, null);
            deviceViewHolder = new DeviceViewHolder();
            deviceViewHolder.text = (TextView) convertView.findViewById(R.id.text);
            // The holder stored in the tag lets recycled rows skip the view lookups.
            convertView.setTag(deviceViewHolder);
        } else {
            deviceViewHolder = (DeviceViewHolder) convertView.getTag();
        }

       // Only when f() is null does the row show 未知设备. A named device without a matching
       // record shows no label, even on a recycled row.
       if (device.f() != null) {
            deviceViewHolder.text.setText("");
            Collection<AdRecord> records = device.a().a();
            if (records.size() > 0) {
                // Only records whose c() is 255 set the label. If several match, the last one
                // wins.
                for (AdRecord record : records) {
                    if (record.c() == 255) {
                        // A null result leaves the label as it was set so far.
                        if (AdRecordUtil.a(record) != null) {
                            String deviceNumber = AdRecordUtil.a(record);
                            // BLT is joined to the returned text with no separator.
                            deviceViewHolder.text.setText("BLT" + deviceNumber);
                        }
                    }
                }
            }
        } else {
            deviceViewHolder.text.setText("未知设备");
        }

        return convertView;
    }

    public static class DeviceViewHolder {
        TextView text;
    }
}
