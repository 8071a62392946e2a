/*
 * The view must already be added to the window manager with the same LayoutParams object given to
 * the constructor, because moves change that object and hand it to updateViewLayout. Each gesture
 * records the raw pointer position and the window's x and y at ACTION_DOWN, and later events are
 * measured from that snapshot.
 */
package com.jalderio.jalderio.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Overlay button that can be dragged around the screen. A drag moves the window by updating the
 * given layout params; a touch that does not move past the touch slop is a click.
 */
public class FloatView extends LinearLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int touchSlop;

    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    public FloatView(Context context, WindowManager.LayoutParams windowParams) {
        super(context);
        this.windowParams = windowParams;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they stay steady while the window
                // moves under the finger; view-local ones would shift with each update.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = windowParams.x;
                downY = windowParams.y;
                dragging = false;
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once the slop is crossed the gesture stays a drag until the next down. Example:
                // with a slop of 8, a 5 px move stays a press and a 9 px move starts dragging.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    // Set from the down snapshot, not step by step, so the (int) truncation does
                    // not add up. Example: window at 100, finger moved 30.7, x becomes 130.
                    windowParams.x = downX + (int) dx;
                    windowParams.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, windowParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;

            default:
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
