/* Stand-in for DialogPlus (the served 1.11 lacks the Builder/Gravity API the app uses): only the members the app calls. */
package com.orhanobut.dialogplus;

import android.view.View;

public class ViewHolder implements Holder {

    private final View contentView;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View getInflatedView() {
        return contentView;
    }
}
