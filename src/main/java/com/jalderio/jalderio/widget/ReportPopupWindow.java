/*
 * Each call to popup() inflates a fresh content view, fills the list from the
 * widget_report_reasons string array and shows the window full-screen, anchored at the bottom, so
 * the position the delegate gets is an index into that array. The window itself listens to the
 * cancel button; the list rows get a listener of their own. The delegate may be set before or
 * after popup(), since it is read only when a row is tapped.
 */
package com.jalderio.jalderio.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalderio.jalderio.R;

/**
 * Bottom popup listing the report reasons; a tap dismisses it and hands the position to the
 * delegate (0 porn, 1 scam, 2 sensitive information, 3 commercial spam).
 */
public class ReportPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;

    private ReportPopupWindowDelegate delegate;

    public ReportPopupWindow(Activity context) {
        super(context);

        this.context = context;
    }

    public void popup(View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_report_popup, null);
        // The whole view fades in while the inner panel slides up from the bottom.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        view.findViewById(R.id.llyt_report_popup).startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        view.findViewById(R.id.btn_report_cancel).setOnClickListener(this);

        ListView reportListView = (ListView) view.findViewById(R.id.lv_report_list);
        String[] reportList = context.getResources().getStringArray(R.array.widget_report_reasons);
        reportListView.setAdapter(new ArrayAdapter<>(context, R.layout.popup_list_item, reportList));
        reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the delegate runs, so a delegate that opens another window or
                // screen does so with this one gone.
                dismiss();

                if (delegate != null) {
                    delegate.onReporPopupWindowItemClick(position);
                }
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background that draws nothing, so outside touches and the back key dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        this.update();
    }

    /** Cancel only dismisses; the delegate is not told. */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setDelegate(ReportPopupWindowDelegate delegate) {
        this.delegate = delegate;
    }

    public interface ReportPopupWindowDelegate {
        public void onReporPopupWindowItemClick(int position);
    }
}
