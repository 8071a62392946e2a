/*
 * Base for single-type list adapters. The constructor copies the given list, so later changes to
 * the caller's list do not reach the adapter. Each mutator changes that copy and calls
 * notifyDataSetChanged so the list redraws. getView either inflates a new row and attaches a
 * ViewHolder to it as its tag, or reuses the holder of a recycled row, then passes both to the
 * subclass's getItemView.
 */
package com.jalderio.jalderio.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: rows are inflated from getItemResource() and bound in getItemView() through a
 * ViewHolder kept in the row's tag. A null list counts as empty.
 */
public abstract class OMAdapter<T> extends BaseAdapter {

    protected Context context;

    /**
     * Never null once the constructor has run.
     */
    protected List<T> data;

    public OMAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after add or remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies the parent's layout params without attaching
            // the row; the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always comes from this getView, so its tag is the ViewHolder set
            // above.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    public void replaceAll(List<T> elements) {
        data.clear();
        data.addAll(elements);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elements) {
        data.addAll(elements);
        notifyDataSetChanged();
    }

    public void add(int position, T element) {
        data.add(position, element);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views by id, so findViewById runs once per id and row.
     */
    public static class ViewHolder {
        /**
         * The cache holds each looked-up view by id; an id with no matching view stores null, so
         * that id is looked up again on every call.
         */
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked: asking for the wrong view type fails with ClassCastException
            // at the caller, not here.
            return (V) view;
        }
    }
}
