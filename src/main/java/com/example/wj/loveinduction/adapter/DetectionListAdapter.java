/*
 * Binds SqlBean temperature readings to list rows: a date header shows only on the first row and
 * where the date differs from the row above, so same-date records must sit next to each other.
 * Each row gets a status label and color from its temperature, plus the device number stored in
 * SharedPreferences. The delete view carries its row position as a tag, which ItemClickListener
 * reads back to call onItemClick.
 */
package com.example.wj.loveinduction.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.bean.SqlBean;

import java.util.List;

public class DetectionListAdapter extends BaseAdapter {

    private Context context;
    private List<SqlBean> records;
    /**
     * Set on every row's delete view; one instance can serve all rows because the position comes
     * from the tag.
     */
    private ItemClickListener listener;
    private SharedPreferences sharedPreferences;
    private String deviceNumber;

    public DetectionListAdapter(Context context, List<SqlBean> records, ItemClickListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }


    public abstract static class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Works only on views whose tag is an Integer, as getView sets on the delete view.
            onItemClick((Integer) v.getTag(), v);
        }

        public abstract void onItemClick(int position, View v);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DetectionViewHolder viewHolder = null;
        SqlBean bean = records.get(position);

        // 设备号赋值
        sharedPreferences = context.getSharedPreferences("setStateSp", Context.MODE_PRIVATE);
        // Read again on each bind; when no value was stored it stays null, and the row shows
        // 设备号:null through string concatenation.
        deviceNumber = sharedPreferences.getString("deviceNumber", null);

        if (convertView == null) {
            viewHolder = new DetectionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.detection_list_item_content, null, true);
            viewHolder.date = convertView.findViewById(R.id.data);
            viewHolder.delete = convertView.findViewById(R.id.delete);

            viewHolder.rlDate = convertView.findViewById(R.id.rl_data);
            viewHolder.deviceNumber = convertView.findViewById(R.id.device_number);
            viewHolder.time = convertView.findViewById(R.id.time);
            viewHolder.state = convertView.findViewById(R.id.state);
            viewHolder.temperature = convertView.findViewById(R.id.temperature);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetectionViewHolder) convertView.getTag();
        }

        // A null date skips every text and visibility update below, leaving whatever the view
        // already held.
        if (bean.getDate() != null) {
            if (position != 0) {
                // 判断当前日期与上一个日期是否相等
                String date = records.get(position).getDate();
                // A previous row with a null date never equals this one, so the header is shown.
                if (date.equals(records.get(position - 1).getDate())) {
                    viewHolder.rlDate.setVisibility(View.GONE);
                } else {
                    viewHolder.rlDate.setVisibility(View.VISIBLE);
                    viewHolder.date.setText(bean.getDate());
                }
            } else {
                viewHolder.rlDate.setVisibility(View.VISIBLE);
                viewHolder.date.setText(bean.getDate());
            }

            viewHolder.time.setText(bean.getTime());
            viewHolder.temperature.setText(bean.getTemperature() + "℃");
            // Throws NumberFormatException on non-numeric text and NullPointerException on null.
            double t = Double.parseDouble(bean.getTemperature());
            // Bands: 36.5 and 37.2 are 正常, 37.3 and 38.5 are 低烧, 38.6 is 高烧, and 36.0 or lower
            // falls to 异常 in orange.
            if (t <= 37.2 && t > 36){   // 正常
                viewHolder.state.setText("正常");
                viewHolder.state.setTextColor(Color.BLACK);
            }else if (t > 37.2 && t <= 38.5){   // 低烧
                viewHolder.state.setText("低烧");
                viewHolder.state.setTextColor(Color.RED);
            }else if (t > 38.5){    // 高烧
                viewHolder.state.setText("高烧");
                viewHolder.state.setTextColor(Color.RED);
            }else {
                viewHolder.state.setText("异常");
                viewHolder.state.setTextColor(Color.parseColor("#FFA500"));
            }
            viewHolder.deviceNumber.setText("设备号:" + deviceNumber);

        }

        viewHolder.delete.setOnClickListener(listener);
        // The tag is refreshed on every bind, so a recycled view reports the position it now
        // shows.
        viewHolder.delete.setTag(position);
        return convertView;
    }

    class DetectionViewHolder {
        private TextView date;
        private TextView time;
        private TextView temperature;
        private TextView state;
        private RelativeLayout rlDate;

        private TextView deviceNumber;

        private TextView delete;
    }
}
