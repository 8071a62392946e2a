/*
 * Shows the photos picked so far (tempSelectBitmap from the base class) as zoomable pages in a
 * pager, where the user can delete the current photo or confirm. onCreate builds one PhotoView per
 * selected bitmap into viewArrayList, which GalleryPageAdapter serves to the pager. Page changes
 * update location, and delete removes that same index from both the bitmap list and the view list.
 * The done button shows the count out of six. When a groupId above zero was passed, confirming, or
 * deleting the last photo, opens TopicPublishActivity again with the topic title and description
 * from the intent.
 */
package com.jalderio.jalderio.ui.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.ui.topic.TopicPublishActivity;
import com.jalderio.jalderio.util.LogUtils;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class GalleryActivity extends MultipleChoicePhotoActivity implements View.OnClickListener{
	private static final String TAG = LogUtils.makeLogTag(GalleryActivity.class);
	
	public static final String POSITION_KEY = "position";
	public static final String CURRENT_ID_KEY = "current_id";
	public static final String GROUP_ID_KEY = "group_id";
	public static final String TOPIC_TITLE = "topic_title";
	public static final String TOPIC_DESC = "topic_desc";
	
	private int position;
	/**
	 * Index of the page on screen. It is updated by onPageSelected and used by delete.
	 */
	private int location;

	Intent intent;
	private int groupId;
	ArrayList<View> viewArrayList = new ArrayList<View>();
	
	GalleryPageAdapter adapter;


	@InjectView(R.id.vpf_container) ViewPagerFixed pager;
	@InjectView(R.id.btn_ok) Button okView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		ButterKnife.inject(this);

		intent = getIntent();
		intent.getExtras();
		position = intent.getIntExtra(POSITION_KEY, 0);

		// Pages follow the order of tempSelectBitmap, so page index i is also bitmap index i.
		for (int i = 0; i < tempSelectBitmap.size(); i++) {
			Bitmap bm = tempSelectBitmap.get(i).getBitmap();
			PhotoView view = new PhotoView(this);
			view.setBackgroundColor(Color.BLACK);
			view.setImageBitmap(bm);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			viewArrayList.add(view);
		}
		adapter = new GalleryPageAdapter(viewArrayList);
		pager.setAdapter(adapter);
		// Leaves a 10 pixel gap between pages.
		pager.setPageMargin(10);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                location = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
		
		// CURRENT_ID_KEY holds the page index to open first.
		int id = intent.getIntExtra(CURRENT_ID_KEY, 0);
		groupId = intent.getIntExtra(GROUP_ID_KEY, 0);
		pager.setCurrentItem(id);
		
		isShowOkBt();
	}


	@Override
	@OnClick({R.id.btn_del,R.id.btn_ok})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_ok:
			if(groupId > 0){
				TopicPublishActivity.launcherWithData(this, groupId,intent.getStringExtra(TOPIC_TITLE), intent.getStringExtra(TOPIC_DESC));
			}
			finish();
			break;
		case R.id.btn_del:
            // Deleting the only photo empties the selection and sets max to 0. It then sends the
            // data.broadcast.action broadcast so listeners can refresh, and closes the gallery.
            if(viewArrayList.size() == 1){
                max = 0;
                tempSelectBitmap.clear();
                showOk();
                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
                if(groupId > 0){
                    TopicPublishActivity.launcherWithData(this, groupId,this.intent.getStringExtra(TOPIC_TITLE), this.intent.getStringExtra(TOPIC_DESC));
                }
                finish();
                break;
            }

			// The same index is removed from both lists so they stay aligned. For example, with
			// three photos on the second page (location 1), both lose index 1 and the button reads
			// done(2/6).
			tempSelectBitmap.remove(location);
			max--;
			// Views are detached first. Because getItemPosition returns POSITION_NONE,
			// notifyDataSetChanged then rebuilds every page from the shortened list.
			pager.removeAllViews();
			viewArrayList.remove(location);
			
			adapter.setViewArrayList(viewArrayList);
			showOk();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断完成按钮的状态
	 */
	public void isShowOkBt() {
		// With at least one photo selected the button is active, white and shows the count; with
		// none it is not clickable and greyed.
		if (tempSelectBitmap.size() > 0) {
			showOk();
			okView.setPressed(true);
			okView.setClickable(true);
			okView.setTextColor(Color.WHITE);
		} else {
			okView.setPressed(false);
			okView.setClickable(false);
			okView.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * 完成按钮的刷新
	 */
	protected void showOk() {
		// With three photos the text is the done string followed by (3/6).
		okView
				.setText(getString(R.string.done) + "(" + tempSelectBitmap.size() + "/6)");
	}
	
	/**
	 * Serves prebuilt views as pages. It holds the same list object as the activity, so removals
	 * in the activity show here too.
	 */
	public class GalleryPageAdapter extends PagerAdapter{
		private ArrayList<View> viewArrayList;

		public GalleryPageAdapter(ArrayList<View> viewArrayList) {
			this.viewArrayList = viewArrayList;
		}


		public void setViewArrayList(ArrayList<View> viewArrayList) {
			this.viewArrayList = viewArrayList;
		}

		@Override
		public int getCount() {
			return viewArrayList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewArrayList.get(position
					% viewArrayList.size()));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any exception while adding the view is swallowed, and the view is still returned as
			// the page object.
			try {
				View view = viewArrayList.get(position % viewArrayList.size());
				((ViewPagerFixed) container).addView(view, 0);
			} catch (Exception ex) {
			}
			return viewArrayList.get(position % viewArrayList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its view, so a view matches only itself.
			return view == object;
		}
		
		@Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as removed on notifyDataSetChanged, which
            // forces a full rebuild after a delete.
            return POSITION_NONE;
        }
	}
	
	public static void launcher(Context context, int position, int id, int groupId, String topicTitle, String topicDescription){
		Intent intent = new Intent();
		intent.setClass(context, GalleryActivity.class);
		intent.putExtra(POSITION_KEY, position);
		intent.putExtra(CURRENT_ID_KEY, id);
		intent.putExtra(GROUP_ID_KEY, groupId);
		// FLAG_ACTIVITY_NO_USER_ACTION stops the calling activity from receiving onUserLeaveHint
		// for this launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra(TOPIC_TITLE, topicTitle);
		intent.putExtra(TOPIC_DESC, topicDescription);
		context.startActivity(intent);
	}



}
