/* Stand-in for kale CommonAdapter (not served on Maven Central): only the members the app calls. */
package kale.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kale.adapter.AdapterModel;

public abstract class CommonAdapter<T extends AdapterModel> extends BaseAdapter {

    protected List<T> mData;

    // the row's tag holds the ViewHolder cache, so each row's item is kept here
    private final Map<View, AdapterItem<T>> mItems = new WeakHashMap<View, AdapterItem<T>>();

    public CommonAdapter(List<T> data) {
        mData = data;
    }

    public void updateData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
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
    public int getViewTypeCount() {
        return mData.get(0).getDataTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getDataType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T> item = convertView == null ? null : mItems.get(convertView);
        if (item == null) {
            item = initItemView(getItemViewType(position));
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            mItems.put(convertView, item);
        }
        item.initViews(convertView, mData.get(position), position);
        return convertView;
    }

    protected abstract AdapterItem initItemView(int type);
}
