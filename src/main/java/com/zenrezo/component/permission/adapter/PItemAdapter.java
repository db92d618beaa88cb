/*
 * Backs a list view whose rows each show an icon, a title and a description from a PItemEntity.
 * Rows are inflated once and then recycled through a ViewHolder kept in the view's tag, and
 * layout, view and drawable ids are looked up by name through ResUtil when a row is bound. The
 * item list is held by reference, and each mutator calls notifyDataSetChanged so the list redraws.
 */
package com.zenrezo.component.permission.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrezo.gamecenter.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PItemAdapter extends BaseAdapter {

    private Context context;
    private List<PItemEntity> mList;
    /**
     * Overwritten on every getView call, so it only refers to the row being bound during that
     * call.
     */
    ViewHolder holder ;
    public PItemAdapter(Context context){
        this.context = context;
        mList = new ArrayList<>();
    }
    /**
     * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
     */
    public PItemAdapter(Context context, List<PItemEntity> list){
        if(list == null){
            list = new ArrayList<>();
        }
        mList = list;
        this.context = context;
    }

    static class ViewHolder{
        private ImageView iconImg;
        private TextView titleTv;
        private TextView descTv;
        private View line;
    }

    private int screenWidth(){
        Point point = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(point);
        } catch (Exception e) {
            // width stays 0 if the display cannot be read
        }
        return point.x;
    }

    public void addItem(PItemEntity entity){
        if(entity != null){
            mList.add(entity);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "avalon_component_permission_item"),parent,false);
            holder.iconImg = convertView.findViewById(ResUtil.getId(context, "p_item_icon"));
            holder.titleTv = convertView.findViewById(ResUtil.getId(context, "p_item_title"));
            holder.descTv = convertView.findViewById(ResUtil.getId(context, "p_item_desc"));
            holder.line = convertView.findViewById(ResUtil.getId(context, "line_right"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PItemEntity entity = mList.get(position);
        holder.iconImg.setImageResource(ResUtil.getDrawableId(context, entity.getImageName()));
        holder.titleTv.setText(entity.getTitle());
        holder.descTv.setText(entity.getDesc());
        // The divider is reset on every bind because a recycled row keeps its old visibility; with
        // three items only position 2 hides it.
        if(position == mList.size() - 1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void replace(List<PItemEntity> list){
        if(list != null){
            // The given list is stored as is, not copied, so later changes the caller makes to it
            // show at the next redraw; a null list keeps the current one.
            mList = list;
            notifyDataSetChanged();
        }

    }

    public void updateItem(int position, PItemEntity entity){
        if(entity != null){
            // List.set throws IndexOutOfBoundsException for a position outside 0 to getCount() -
            // 1.
            mList.set(position, entity);
            notifyDataSetChanged();
        }
    }
}
