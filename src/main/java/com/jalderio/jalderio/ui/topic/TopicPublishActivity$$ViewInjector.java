/*
 * Binds the four views that TopicPublishActivity reads, looking each up by id in source and
 * casting it to the field's widget type, and sets those same fields back to null on reset.
 */
package com.jalderio.jalderio.ui.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class TopicPublishActivity$$ViewInjector {
  /**
   * Each lookup is required, so a layout without one of these ids fails here, with the quoted
   * field name in the message, before any field is assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.topic.TopicPublishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_container, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.et_topic_subject, "field 'topicSubjectView'");
    target.topicSubjectView = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_topic_message, "field 'topicDescriptionView'");
    target.topicDescriptionView = (EditText) view;
  }

  public static void reset(com.jalderio.jalderio.ui.topic.TopicPublishActivity target) {
    target.titleView = null;
    target.gridView = null;
    target.topicSubjectView = null;
    target.topicDescriptionView = null;
  }
}
