/*
 * Adds list mutators to kale's CommonAdapter. After each change to mData, the adapter is redrawn,
 * either through notifyDataSetChanged or through updateData. addAll and add create the list first
 * if it is null. replaceAll hands updateData a new copy of the elements, so the adapter does not
 * share the caller's list.
 */
package com.jalderio.jalderio.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.AdapterModel;
import kale.adapter.base.CommonAdapter;

/**
 * Multi-type list adapter base on kale's CommonAdapter. The data may be null or empty: the count is
 * then 0 and there is one view type.
 */
public abstract class OMBaseAdapter<T extends AdapterModel> extends CommonAdapter<T> {

    protected Context context;

    public OMBaseAdapter(Context context, List<T> data) {
        super(data);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getViewTypeCount() {
        // While there is no data, one view type is reported instead of the parent's count.
        return (mData == null || mData.isEmpty()) ? 1 : super.getViewTypeCount();
    }

    public void replaceAll(List<T> elements) {
        // Copying keeps later changes to the caller's list out of the adapter.
        updateData(new ArrayList<T>(elements));
    }

    public void addAll(List<T> elements) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.addAll(elements);
        notifyDataSetChanged();
    }

    public void add(int position, T element) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.add(position, element);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Needs existing data with position in range; unlike add, this does not create mData.
        mData.remove(position);
        notifyDataSetChanged();
    }
}
