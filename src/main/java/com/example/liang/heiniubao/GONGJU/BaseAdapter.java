/*
 * Base for list adapters that keep their own copy of the rows. setData fills a private list.
 * getView inflates a row only when it is not handed a recycled one, and tags the row with a
 * ViewHolder so later calls reuse both the row and its found child views. Subclasses give the
 * layout per view type and fill each row in handleItem.
 */
package com.example.liang.heiniubao.GONGJU;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出行布局 getItemLayoutId 和每行的填充 handleItem。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Activity mContext;
    private final List<T> mData = new ArrayList<T>();

    public BaseAdapter(Activity context) {
        mContext = context;
    }

    protected abstract int getItemLayoutId(int itemViewType);

    protected abstract void handleItem(int itemViewType, int position, T item, ViewHolder holder, boolean reused);

    /**
     * 复制数据到适配器自己的列表（调用方随后会清空它们的列表）。clear 为 true 时替换，false 时追加。
     */
    public void setData(List<T> data, boolean clear) {
        // Nothing here calls notifyDataSetChanged, so callers must do that for a shown list to
        // redraw. A null list with clear set to true leaves the adapter empty.
        if (clear) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // reused tells handleItem the row showed other data before, so anything it sets only
        // conditionally must also be reset.
        boolean reused = convertView != null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayoutId(itemViewType), parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        handleItem(itemViewType, position, getItem(position), (ViewHolder) convertView.getTag(), reused);
        return convertView;
    }

    /** 一行的控件缓存。 */
    public static class ViewHolder {
        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<View>();

        ViewHolder(View itemView) {
            mItemView = itemView;
        }

        /**
         * A lookup that finds nothing stores null, so it is searched again next time. type.cast
         * throws ClassCastException when the view has another class.
         */
        public <V extends View> V get(int id, Class<V> type) {
            View view = mViews.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                mViews.put(id, view);
            }
            return type.cast(view);
        }
    }
}
