/*
 * Shows a full-screen popup with a list of picture-source choices and a cancel button, and reports
 * the chosen entry to an optional delegate. popup() inflates the layout, binds fields through
 * ButterKnife, plays the entry animations, fills the list from a string-array resource and shows
 * the window at the bottom of the parent. A list tap dismisses the window and then calls doCamera
 * or doGallery by position; cancel only dismisses.
 */
package com.jalderio.jalderio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;

public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {
    @InjectView(R.id.llyt_popup)
    LinearLayout contentView;

    @InjectView(R.id.lv_select_pic_list)
    ListView selectPicListView;

    private Context context;

    /**
     * May stay null; list taps then only dismiss the window.
     */
    private SelectPicPopupWindowDelegate delegate;

    public SelectPicPopupWindow(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Each call inflates and binds a fresh view, so the injected fields are null until the first
     * call.
     */
    public void popup(View parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_select_pic, null);
        ButterKnife.inject(this, view);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        // The array order decides the action: entry 0 maps to doCamera, entry 1 to doGallery, and
        // any later entry does nothing.
        String[] selectPicList = context.getResources().getStringArray(R.array.select_pic);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.popup_list_item, selectPicList);
        selectPicListView.setAdapter(adapter);
        selectPicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the delegate runs, so the delegate never sees
                // this popup still showing.
                dismiss();

                if(delegate != null) {
                    switch (position) {
                        case 0:
                            delegate.doCamera();

                            break;

                        case 1:
                            delegate.doGallery();

                            break;

                        default:
                            break;
                    }
                }
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty bitmap drawable gives PopupWindow a non-null background, which it relies on to
        // dismiss on outside touches and back presses.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.update();
    }

    /**
     * Cancel only dismisses; the delegate is not told.
     */
    @OnClick(R.id.btn_cancel)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel :
                dismiss();

                break;

            default :
                break;
        }
    }

    public void setDelegate(SelectPicPopupWindowDelegate delegate) {
        this.delegate = delegate;
    }

    public interface SelectPicPopupWindowDelegate {
        public void doCamera();

        public void doGallery();
    }
}
