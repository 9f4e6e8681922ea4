/*
 * Shows user rows (id, name, sex, birth date and an enable state) in a list and sends taps on each
 * row's switch button to a listener the caller supplies, together with that row's position.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag. Each bind stores the
 * current position in the button's tag, so the one shared ItemClickListener can tell rows apart.
 */
package com.example.wj.loveinduction.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.wj.loveinduction.R;
import com.example.wj.loveinduction.bean.UserListBean;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List<UserListBean> items;
    private ItemClickListener clickListener;

    public UserListAdapter(Context context, List<UserListBean> items,ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id; the bean's own id is only displayed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        UserListBean bean = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.uer_management_itm,null,true);
            holder.idView = convertView.findViewById(R.id.id);
            holder.nameView =  convertView.findViewById(R.id.name);
            holder.bornDateView = convertView.findViewById(R.id.born_date);
            holder.switchButton = convertView.findViewById(R.id.switch_choose);
            holder.sexView = convertView.findViewById(R.id.sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null bean leaves a recycled row showing the texts of its earlier item.
        if (bean != null) {
            holder.idView.setText(bean.getId());
            holder.nameView.setText(bean.getName());
            holder.sexView.setText(bean.getSex());
            holder.bornDateView.setText(bean.getBornDate());
            // An enabled user shows "启用" in the accent colour, a disabled one "禁用" in gray.
            if (bean.getSwitch())
            {
                holder.switchButton.setText("启用");
                holder.switchButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                holder.switchButton.setText("禁用");
                holder.switchButton.setTextColor(Color.GRAY);
            }
        }
        holder.switchButton.setOnClickListener(clickListener);
        // Set on every bind because a recycled button would otherwise keep the position of the row
        // it last showed.
        holder.switchButton.setTag(position);
        return convertView;
    }

    /**
     * 列表按钮点击回调
     */
    public static abstract class ItemClickListener implements View.OnClickListener {
        public abstract void onItemAction(int position, View v);

        @Override
        public void onClick(View v) {
            // The tag is the Integer position getView stored on the button, unboxed here and
            // passed on with the view, so subclasses implement only onItemAction.
            onItemAction((int)v.getTag(), v);
        }
    }
    /**
     * Caches a row's views after its first inflation so later binds skip findViewById.
     */
    class ViewHolder{
       private TextView idView;
        private TextView nameView;
        private TextView sexView;
        private TextView bornDateView;
        private Button switchButton;

    }
}
