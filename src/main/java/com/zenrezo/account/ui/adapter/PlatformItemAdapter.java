/*
 * Backs a ListView of third-party platform rows. Each row shows an icon and a label; a platform
 * that is already bound also shows a bound marker and has its row disabled. Icons, strings,
 * backgrounds and colors are looked up by name each time a row is drawn, using ResourceUtil and
 * Color.parseColor. replaceData swaps the whole list and addData appends, and both notify the
 * view; insertData does not.
 */
package com.zenrezo.account.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrezo.account.entity.PlatformCategory;
import com.zenrezo.account.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 第三方登录适配器
 */
public class PlatformItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty. replaceData stores the caller's list object itself, so later changes to that
     * list show up here.
     */
    private List<PlatformCategory> mList;

    public PlatformItemAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void addData(PlatformCategory model) {
        mList.add(model);
        notifyDataSetChanged();
    }

    public void replaceData(List<PlatformCategory> list) {
        // A null list keeps the current data but still notifies the view.
        if (list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void insertData(int index, PlatformCategory model) {
        // Does not notify the view, so the new row appears only after a later
        // notifyDataSetChanged.
        mList.add(index, model);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * A field, not a local: getView overwrites it on every call, so it only holds the holder of
     * the row drawn last.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
        // take the holder back from the tag, which skips the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ag_item_activity_login_item_adapter"), parent, false);
            holder.bgLay = convertView.findViewById(ResourceUtil.getId(context, "bg_l"));
            holder.icon = convertView.findViewById(ResourceUtil.getId(context, "icon_l"));
            holder.contentTv = convertView.findViewById(ResourceUtil.getId(context, "text_l"));
            holder.boundTv = convertView.findViewById(ResourceUtil.getId(context, "bound_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 获取数据，一定放在这个位置，保证数据是实时不缓存的
        PlatformCategory model = mList.get(position);
        //设置图标名称
        holder.icon.setImageResource(ResourceUtil.getDrawableId(context, model.getIconName()));
        holder.contentTv.setText(ResourceUtil.getStringId(context, model.getTextName()));
        // The color name must be a format Color.parseColor accepts, such as #RRGGBB, or the call
        // throws IllegalArgumentException.
        holder.contentTv.setTextColor(Color.parseColor(model.getTextColorName()));
        // Both branches set the background, enabled state and marker visibility, so a recycled row
        // never keeps the other state.
        if (model.isBound()) {
            holder.bgLay.setBackgroundResource(ResourceUtil.getDrawableId(context, model.getBoundBackgroundName()));
            holder.boundTv.setVisibility(View.VISIBLE);
            holder.boundTv.setTextColor(Color.parseColor(model.getTextColorName()));
            // The fragment's click listener also ignores bound items, so the row stays inert
            // whatever this flag does to the list's clicks.
            holder.bgLay.setEnabled(false);
            holder.boundTv.setText("(" + context.getString(ResourceUtil.getStringId(context, "avl_bound_text")) + ")");
        } else {
            holder.bgLay.setBackgroundResource(ResourceUtil.getDrawableId(context, model.getBackgroundName()));
            holder.bgLay.setEnabled(true);
            holder.boundTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, e.g. the third row has id 2.
        return position;
    }


    private static class ViewHolder {
        LinearLayout bgLay;
        ImageView icon;
        TextView contentTv;
        TextView boundTv;
    }
}
