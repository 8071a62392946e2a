/*
 * Lists answer choices from a list of AnswerDao items, one text row per item, and sends the tapped
 * choice's content as a text message through the current ChatActivity instance.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.dao.AnswerDao;

import java.util.List;

public class AnswerListAdapter extends OMAdapter<AnswerDao> {
    public AnswerListAdapter(Context context, List<AnswerDao> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.truth_choice_item;
    }

    @Override
    public View getItemView(int position, View convertView, OMAdapter.ViewHolder holder) {
        final AnswerDao data = getItem(position);
        TextView choice = (TextView) holder.getView(R.id.choice_item);
        choice.setText(data.getContent());
        // The listener is set again on each bind, so a recycled row sends the content of the item
        // it now shows, not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.getActivityInstance().sendText(data.getContent());
            }
        });
        return convertView;
    }
}
