/* Stand-in for kale CommonAdapter (not served on Maven Central): only the members the app calls. */
package kale.adapter.base;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /** Finds a child of a row once and keeps it in the row's tag. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
