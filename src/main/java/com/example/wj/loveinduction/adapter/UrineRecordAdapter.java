/*
 * Binds urine records to list rows grouped by runs of equal urDate: the first row of a run shows
 * the title and date header, and the last row shows the run's total volume in ml. getView checks
 * the rows above and below, computes totalVolume for the row being bound, then fills the detail
 * fields. The top divider shows only on row 0. The delete view carries its position as a tag for
 * DeleteClickListener.
 */
package com.example.wj.loveinduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.bean.UrineRecordListBean;

import java.util.List;

public class UrineRecordAdapter extends BaseAdapter {

    private Context context;
    private List<UrineRecordListBean> records;
    /**
     * Attached to every row's delete view; onDeleteClick gets the position from that view's
     * Integer tag.
     */
    private DeleteClickListener listener;
    /**
     * The volume sum of the bound row's date group, from the group's start up to that row.
     */
    private int totalVolume = 0;

    public UrineRecordAdapter(Context context, List<UrineRecordListBean> records, DeleteClickListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public abstract static class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onDeleteClick((Integer) v.getTag(), v);
        }

        public abstract void onDeleteClick(int position, View v);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        UrineViewHolder holder = null;
        UrineRecordListBean urineRecord = records.get(position);

        if (convertView == null) {
            holder = new UrineViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.urine_record_item, null, true);
            holder.titleLayout = convertView.findViewById(R.id.ur_title);
            holder.totalLayout = convertView.findViewById(R.id.ur_rL_total);
            holder.divider = convertView.findViewById(R.id.ur_view);
            holder.topDivider = convertView.findViewById(R.id.ur_view_top);
            holder.dateLayout = convertView.findViewById(R.id.rl_date);
            holder.date = convertView.findViewById(R.id.ur_date);
            holder.delete = convertView.findViewById(R.id.ur_delete);

            holder.time = convertView.findViewById(R.id.ur_time);
            holder.capacity = convertView.findViewById(R.id.ur_capacity);
            holder.frequency = convertView.findViewById(R.id.ur_frequency);
            holder.color = convertView.findViewById(R.id.ur_color);
            holder.collectors = convertView.findViewById(R.id.ur_collectors);
            holder.total = convertView.findViewById(R.id.ur_total);
            convertView.setTag(holder);
        } else {
            holder = (UrineViewHolder) convertView.getTag();
        }

        if (position != 0) {
            holder.topDivider.setVisibility(View.GONE);

            // 判断当前日期与上一个日期是否相等
            String date = records.get(position).getUrDate();
            // Runs are found only between adjacent rows, so a date that reappears after another
            // date starts a new run with its own header and total.
            if (date.equals(records.get(position - 1).getUrDate())) {
                holder.titleLayout.setVisibility(View.GONE);
                holder.dateLayout.setVisibility(View.GONE);
                // Sums this row's volume with the group's earlier rows, whatever was bound before.
                // For example, volumes 200 and 150 on one date give 350 at the group's last row.
                // Non-numeric volume throws NumberFormatException.
                totalVolume = 0;
                // Walks upward from this row and stops at row 0 or at the first differing date.
                for (int i = position; i >= 0 && date.equals(records.get(i).getUrDate()); i--) {
                    totalVolume += Integer.valueOf(records.get(i).getUrVolume());
                }
            } else {
                // A new run starts, so the total restarts at this row's volume, parsed the same
                // way as in the loop above.
                totalVolume = Integer.valueOf(urineRecord.getUrVolume());
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.date.setText(urineRecord.getUrDate());
            }

            // 判断下一个日期与当前日期是否相等
            if (records.size() > position + 1) {
                if (!date.equals(records.get(position + 1).getUrDate())) {
                    holder.totalLayout.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.total.setText(totalVolume + "ml");
                } else {
                    holder.totalLayout.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                // The last row always closes its run, so its total is shown.
                if (records.size() == position + 1) {
                    holder.totalLayout.setVisibility(View.VISIBLE);
                    holder.total.setText(totalVolume + "ml");
                } else {
                    holder.totalLayout.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
            }
        } else {
            // Row 0 always opens a run, so the total starts at its own volume and the header is
            // shown; the total stays hidden unless one of the checks below shows it.
            totalVolume = Integer.valueOf(urineRecord.getUrVolume());
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.totalLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.date.setText(urineRecord.getUrDate());
            // A single-row list closes the run on row 0 itself.
            if (records.size() == 1) {
                holder.totalLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.total.setText(totalVolume + "ml");
            }
            if (records.size() > 1) {
                // When row 1 has a different date, row 0 is a one-row run and shows its own volume
                // as the total.
                if (!records.get(0).getUrDate().equals(records.get(1).getUrDate())) {
                    holder.totalLayout.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.total.setText(totalVolume + "ml");
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
        }

        // Set again for every row, so rows with a hidden header still hold their own date text.
        holder.date.setText(urineRecord.getUrDate());
        holder.time.setText(urineRecord.getUrTime());
        holder.capacity.setText(urineRecord.getUrVolume());
        holder.frequency.setText(urineRecord.getUrUrgency());
        holder.color.setText(urineRecord.getUrColor());
        holder.collectors.setText(urineRecord.getUrCollectors());

        holder.delete.setOnClickListener(listener);
        // Refreshed on every bind, so a recycled view reports the position it now shows.
        holder.delete.setTag(position);
        return convertView;
    }

    private class UrineViewHolder {
        private LinearLayout titleLayout;
        private RelativeLayout totalLayout;
        private View divider;
        private View topDivider;
        private RelativeLayout dateLayout;

        private TextView date;
        private TextView time;
        private TextView capacity;
        private TextView frequency;
        private TextView color;
        private TextView collectors;
        private TextView total;
        private TextView delete;
    }
}
