/* Stand-in for InfiniteIndicator (not served on Maven Central): only the members the app calls. */
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(mContext);
        bindEventAndShow(view, view);
        return view;
    }
}
