/*
 * Adapts a list of Category to a grid, each cell a centred TextView with the category_name. The
 * list is held by reference, so the caller's changes to it show after notifyDataSetChanged.
 */
package com.elvorio.blbsc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvorio.blbsc.model.Category;

import java.util.ArrayList;

/**
 * Adapter of a sub-category's grid: one cell per child, showing its name.
 */
public class SubCateGorys extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<Category> mCategorys;

    public SubCateGorys(Context context, ArrayList<Category> categorys) {
        mContext = context;
        mCategorys = categorys;
    }

    @Override
    public int getCount() {
        return mCategorys.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always TextViews made below, so the cast holds while only this
        // adapter fills the grid.
        TextView title = (TextView) convertView;
        if (title == null) {
            title = new TextView(mContext);
            // 10 dp in pixels: at density 2.0 this is 20 px above and below.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            title.setPadding(0, padding, 0, padding);
            title.setGravity(Gravity.CENTER);
        }
        title.setText(mCategorys.get(position).getCategory_name());
        return title;
    }
}
