/*
 * Adds no behaviour: each constructor only passes its arguments on to SlidingPaneLayout, so the
 * layout can be named in XML under this class.
 */
package com.jalderio.jalderio.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * Container of the navigation drawer pane and the content.
 */
public class OMSlidingPaneLayout extends SlidingPaneLayout {

    public OMSlidingPaneLayout(Context context) {
        super(context);
    }

    public OMSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OMSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
