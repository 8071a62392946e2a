/* Stand-in for kale CommonAdapter (not served on Maven Central): only the members the app calls. */
package kale.adapter.base;

import android.view.View;

public interface AdapterItem<T> {

    int getLayoutResId();

    void initViews(View convertView, T data, int position);
}
