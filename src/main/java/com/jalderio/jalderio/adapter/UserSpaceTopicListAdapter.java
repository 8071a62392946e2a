/*
 * Fills user_space_topic_item rows from TopicInfo items with the title, vote count, reply count
 * and a relative creation time. Each bind builds one click listener for that row's topic. The
 * topic area, the vote count and the reply count share it, and it forwards the topic to the
 * delegate when one is set.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.ocpsoft.pretty.time.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class UserSpaceTopicListAdapter extends OMAdapter<TopicInfo> {

    private final static String TAG = LogUtils.makeLogTag(UserSpaceTopicListAdapter.class);

    /**
     * While this is null, taps on the topic area or the counts are ignored.
     */
    private UserSpaceTopicListAdapterDelegate delegate;
    
    public UserSpaceTopicListAdapter(Context context, List<TopicInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.user_space_topic_item;
    }

    @Override
    public View getItemView(int position, View itemView, ViewHolder holder) {
        final TopicInfo topicInfo = getItem(position);

        // This is rebuilt on every bind, so a recycled row always reports the topic now at its
        // position.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delegate != null) {
                    delegate.onClickUserSpaceTopic(topicInfo);
                }
            }
        };

        // init
        LinearLayout topicAreaView = (LinearLayout) holder.getView(R.id.lv_topic_area);
        topicAreaView.setOnClickListener(onClickListener);

        TextView subjectView = (TextView) holder.getView(R.id.tv_topic_subject);
        TextView voteView = (TextView) holder.getView(R.id.tv_topic_of_vote);
        TextView replyView = (TextView) holder.getView(R.id.tv_topic_of_reply);
        TextView dateView = (TextView) holder.getView(R.id.tv_date);

        subjectView.setText(topicInfo.getTitle());
        // The counts go through String.valueOf because TextView.setText(int) would treat the
        // number as a string resource id.
        voteView.setText(String.valueOf(topicInfo.getVoteCount()));
        replyView.setText(String.valueOf(topicInfo.getRepliesCount()));

        Locale currentLocale = new Locale(LanguageUtils.getCurrentLanguage(context));
        PrettyTime prettyTime = new PrettyTime(currentLocale);

        // There is no null check here, unlike the user list, so every topic must carry a
        // createdAt.
        String dateStr = topicInfo.getCreatedAt().getDate();
        // The pattern matches the one the user list uses. A parse failure prints a stack trace and
        // leaves the date view's previous text.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.S" );
        try {
            String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
            dateView.setText(prettyTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        voteView.setOnClickListener(onClickListener);
        replyView.setOnClickListener(onClickListener);

        // The view passed in is returned; only its children are rebound.
        return itemView;
    }

    public void setDelegate(UserSpaceTopicListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public interface UserSpaceTopicListAdapterDelegate {
        void onClickUserSpaceTopic(TopicInfo topicInfo);
    }
}
