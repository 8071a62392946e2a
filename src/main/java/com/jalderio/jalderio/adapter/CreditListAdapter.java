/*
 * Binds CreditInfo entries into card rows showing an icon, a name in the current app language, a
 * relative creation date and the coins earned. Taps on a card go to an optional
 * CreditListAdapterDelegate, which is looked up at tap time. Rows reuse recycled views, so any
 * field this binding skips keeps the text of the row shown before.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.info.CreditInfo;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.ocpsoft.pretty.time.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CreditListAdapter extends OMAdapter<CreditInfo> {

    /**
     * Receiver of card taps. It may stay null, and taps are then ignored.
     */
    CreditListAdapterDelegate delegate;

    public CreditListAdapter(Context context, List<CreditInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.credit_item;
    }

    public CreditListAdapterDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CreditListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final CreditInfo creditInfo = getItem(position);


        CardView containerView = holder.getView(R.id.cv_container);
        SimpleDraweeView iconView = holder.getView(R.id.sdv_icon);
        TextView nameView = holder.getView(R.id.tv_name);
        TextView dateView = holder.getView(R.id.tv_date);
        TextView rewardNumView = holder.getView(R.id.tv_reward_num);

        Uri iconUri = Uri.parse(QiniuImageUtils.getImageUrl(creditInfo.getIconUrl(), 60, 60));
        iconView.setImageURI(iconUri);

        // Only zh and en pick a name. Under any other language the name view keeps whatever text
        // the recycled view last had.
        switch (LanguageUtils.getCurrentLanguage(context.getApplicationContext())) {
            case "zh":
                nameView.setText(creditInfo.getZhName());
                break;
            case "en":
                nameView.setText(creditInfo.getEnName());
                break;
        }

        // The date is formatted only when a non-empty date string exists. When it is missing, or
        // when parsing fails, the date view is left as it was.
        if (creditInfo.getCreatedAt() != null && !TextUtils.isEmpty(creditInfo.getCreatedAt().getDate())){
            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(locale);
            String dateStr = creditInfo.getCreatedAt().getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                dateView.setText(prettyTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The reward count fills the placeholder of the acquired_coins string resource.
        rewardNumView.setText( context.getString(R.string.acquired_coins, creditInfo.getRewardNum()) );

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read at tap time, so one set after binding still receives
                // clicks.
                if (getDelegate() != null) {
                    getDelegate().onClickItem(creditInfo);
                }
            }
        });

        return convertView;
    }

    public interface CreditListAdapterDelegate {
        public void onClickItem(CreditInfo creditInfo);
    }

}
