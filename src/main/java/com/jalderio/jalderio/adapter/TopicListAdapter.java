/*
 * Binds each TopicInfo in the list to a row inflated from topic_list_item, filling in vote count,
 * title, author name, reply count and a relative creation time. getItemView builds one click
 * listener per row, which passes that row's topic to whatever delegate setDelegate last stored.
 * The delegate field is read when the tap happens, not when the row is bound, so a delegate set
 * after the list is shown still receives taps. With no delegate, taps do nothing.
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
import com.ocpsoft.pretty.time.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TopicListAdapter extends OMAdapter<TopicInfo> {
    static final String TAG = TopicListAdapter.class.getSimpleName();
    TopicListAdapterDelegate delegate;

    @Override
    public int getItemResource() {
        return R.layout.topic_list_item;
    }

    public TopicListAdapter(Context context, List<TopicInfo> data) {
        super(context, data);
    }

    public interface TopicListAdapterDelegate {
        void onClickTopic(TopicInfo topicInfo);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final TopicInfo topic = getItem(position);
        View.OnClickListener topicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickTopic(topic);}
            }
        };
        // Only this layout gets the listener; the text views filled in below get none of their
        // own.
        final LinearLayout linearLayoutList = (LinearLayout) holder.getView(R.id.tv_topic_linearlayout_list);
        linearLayoutList.setOnClickListener(topicClickListener);
        TextView voteCountView = (TextView) holder.getView(R.id.tv_vote_count);
        voteCountView.setText(Integer.toString(topic.getVoteCount()));

        TextView topic_title = (TextView) holder.getView(R.id.tv_topic_title);
        topic_title.setText(topic.getTitle());

        TextView topic_author = (TextView) holder.getView(R.id.tv_topic_author);
        topic_author.setText(topic.getUser().getData().getUsername());

        TextView topic_replies = (TextView) holder.getView(R.id.tv_topic_replies);
        topic_replies.setText(Integer.toString(topic.getRepliesCount()));

        TextView topic_create_at = (TextView) holder.getView(R.id.tv_topic_create_at);
        // The Locale is built from the string LanguageUtils returns, taken as a language code, so
        // PrettyTime phrases the topic's age in the app's language rather than the device default.
        Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
        PrettyTime prettyTime = new PrettyTime(locale);
        String dateStr = topic.getCreatedAt().getDate();
        // The pattern wants date, then time to the second, then a fraction after a dot; a single S
        // reads all those digits as milliseconds, so .5 means 5 ms. Parsing uses the device's
        // default time zone, and a string of any other shape throws ParseException, which is only
        // printed, leaving the date view's text as it was.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        String prettyTimeString;
        try {
            prettyTimeString = prettyTime.format(sdf.parse(dateStr));
            topic_create_at.setText(prettyTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setDelegate(TopicListAdapterDelegate delegate) {
        this.delegate = delegate;
    }
}
