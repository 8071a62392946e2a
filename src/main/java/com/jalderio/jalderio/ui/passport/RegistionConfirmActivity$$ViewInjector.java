/*
 * Binds the activity's views from a layout source into the activity's fields and routes clicks to
 * its single onClick handler. inject looks up each id through the ButterKnife finder and casts it
 * to the field's widget type. Four views (avatar, birthday picker, gender picker, complete button)
 * get DebouncingOnClickListener wrappers, which drop rapid repeat clicks before calling
 * target.onClick. reset nulls the same seven fields so the activity stops holding its views.
 */
package com.jalderio.jalderio.ui.passport;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalderio.jalderio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegistionConfirmActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegistionConfirmActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so every id here must exist in registion_confirm.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    // The avatar view is both a bound field and a click source, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.civ_add_avatar, "field 'avatarView' and method 'onClick'");
    target.avatarView = (CircleImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.usernameView = (EditText) finder.findRequiredView(source, R.id.et_username, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordView'");
    target.passwordView = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'birthdayView'");
    target.birthdayView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'genderView'");
    target.genderView = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_recommend_user, "field 'invitedIdView'");
    target.invitedIdView = (EditText) view;
    // The three views below have no field and are looked up only to attach click listeners.
    view = finder.findRequiredView(source, R.id.iv_choice_birthday, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_choice_gender, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_complete, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views.
   */
  public static void reset(RegistionConfirmActivity target) {
    target.titleView = null;
    target.avatarView = null;
    target.usernameView = null;
    target.passwordView = null;
    target.birthdayView = null;
    target.genderView = null;
    target.invitedIdView = null;
  }
}
