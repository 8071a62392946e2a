/*
 * Holds one WindowManager.LayoutParams, created empty when constructed and replaceable through the
 * setter; the getter hands out that same instance, so changes made to it are shared with every
 * holder.
 */
package com.jalderio.jalderio.util;

import android.view.WindowManager;

public class FloatUtil {

    //define the layout param
    private WindowManager.LayoutParams windowParams = null;

    public FloatUtil() {
        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
        }
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        this.windowParams = params;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }
}
