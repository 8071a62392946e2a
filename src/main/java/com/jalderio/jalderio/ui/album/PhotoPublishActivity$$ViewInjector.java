/*
 * Binds the three views of the photo-publish screen to the activity's fields. Each view is looked
 * up by id in the given source through the ButterKnife finder, which fails if that id is absent.
 * The reset method sets the same three fields back to null, so no view is held after the bind
 * ends.
 */
package com.jalderio.jalderio.ui.album;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalderio.jalderio.R;

public class PhotoPublishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalderio.jalderio.ui.album.PhotoPublishActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_container, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.et_photo_description, "field 'photoDescriptionView'");
    target.photoDescriptionView = (EditText) view;
  }

  public static void reset(com.jalderio.jalderio.ui.album.PhotoPublishActivity target) {
    target.titleView = null;
    target.gridView = null;
    target.photoDescriptionView = null;
  }
}
