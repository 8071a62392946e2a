/*
 * Binds NavdrawerInfo items into drawer rows of an icon and a text, and forwards a tap on a row to
 * an optional delegate as that entry's icon value.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.info.NavdrawerInfo;

import java.util.List;

public class NavdrawerAdapter extends OMAdapter<NavdrawerInfo> {

	NavdrawerAdapterDelegate delegate;

	public NavdrawerAdapter(Context context, List<NavdrawerInfo> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.navdrawer_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder vh) {
		final NavdrawerInfo navdrawerInfo = this.getItem(position);
		LinearLayout llytContainer = vh.getView(R.id.llyt_container);
		ImageView ivIcon = vh.getView(R.id.iv_navdrawer_item_icon);
		TextView tvContOne = vh.getView(R.id.tv_navdrawer_item_content);
		// The icon value is used directly as a drawable resource id.
		ivIcon.setImageResource(navdrawerInfo.getIcon());

		tvContOne.setText(navdrawerInfo.getContent());

		llytContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					// The delegate receives the icon resource id, not the position, so callers
					// tell entries apart by icon, and two entries sharing an icon are reported
					// alike.
					delegate.onClickNavdrawer(navdrawerInfo.getIcon());
				}
			}
		});

		return convertView;
	}

	/**
	 * Receives the icon resource id of the tapped entry.
	 */
	public interface NavdrawerAdapterDelegate {
		void onClickNavdrawer(int id);
	}

	public NavdrawerAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(NavdrawerAdapterDelegate delegate) {
		this.delegate = delegate;
	}
}
