/*
 * Lets the user write a topic for a group, attach the photos held in the inherited
 * tempSelectBitmap selection, and publish it. The save menu item runs the Saripaar validator over
 * the required title and description. When validation passes, every selected photo is written to a
 * temporary JPEG and uploaded, and once all uploads report success, postToServer sends the topic
 * with their URLs to TopicModel. Touching the photo grid hands the typed text to the picker or
 * gallery screen and finishes this one. A published topic is returned to the caller as a result
 * holding its id and title, and the selection is cleared.
 */
package com.jalderio.jalderio.ui.topic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.PhotoPublishListAdapter;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.model.TopicModel;
import com.jalderio.jalderio.ui.album.GalleryActivity;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.album.PhotoPublishActivity;
import com.jalderio.jalderio.util.BitmapCacheUtils;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopicPublishActivity extends MultipleChoicePhotoActivity implements Validator.ValidationListener{
    private static final String TAG = LogUtils.makeLogTag(PhotoPublishActivity.class);
    /**
     * Intent extra keys shared by the two launchers and onCreate; a missing group id reads as 0.
     */
    public static String GROUP_ID_KEY = "group_id";
    public static final String TOPIC_TITLE = "topic_title";
    public static final String TOPIC_DESC = "topic_desc";

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.gv_container)
    GridView gridView;

    @Required(order = 1, messageResId = R.string.please_enter_title)
    @InjectView(R.id.et_topic_subject)
    EditText topicSubjectView;

    @Required(order = 2, messageResId = R.string.please_enter_content)
    @InjectView(R.id.et_topic_message)
    EditText topicDescriptionView;

    PhotoPublishListAdapter adapter;


    /**
     * URLs of photos uploaded during the current save, in the order their uploads finished;
     * postToServer sends the whole list and uses its first entry as the logo.
     */
    List<String> imageInfoList = new ArrayList<>();

    Validator validator;
    ProgressDialog dialog;
    int groupId;
    /**
     * Counts successful uploads in the current save; reset to 0 in onValidationSucceeded and
     * compared with the selection size to decide when to post.
     */
    int uploadSucceedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_publish);

        ButterKnife.inject(this);

        validator = new Validator(this);
        validator.setValidationListener(this);

        Intent intent = getIntent();

        // The title and description extras are put only by launcherWithData; through launcher they
        // are absent and both fields start empty.
        groupId = intent.getIntExtra(GROUP_ID_KEY, 0);
        String topicSubject = intent.getStringExtra(TOPIC_TITLE);
        String topicDesc = intent.getStringExtra(TOPIC_DESC);

        topicSubjectView.setText(topicSubject);
        topicDescriptionView.setText(topicDesc);

        titleView.setText(getString(R.string.publish_the_post));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back icon discards the photo selection; a successful publish
                // clears it too.
                tempSelectBitmap.clear();
                finish();
            }
        });

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoPublishListAdapter(this);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index tempSelectBitmap.size(), one past the last selected photo,
                // opens the photo list; any other cell opens the gallery at that photo. With two
                // photos, positions 0 and 1 open the gallery and position 2 opens the list. Both
                // pass the group id and the typed text along, because this activity finishes right
                // after launching.
                if (position == tempSelectBitmap.size()) {
                    PhotoListActivity.launcherWithData(TopicPublishActivity.this,
                            groupId,
                            topicSubjectView.getText().toString(),
                            topicDescriptionView.getText().toString());
                    finish();
                } else {
                    GalleryActivity.launcher(TopicPublishActivity.this, 1, position, groupId,
                            topicSubjectView.getText().toString(),
                            topicDescriptionView.getText().toString());
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_publish, menu);
        return true;
    }

    @Override
    public void onValidationSucceeded() {
        // Called by the validator after both required fields pass; the dialog stays up until the
        // post finishes or an upload fails.
        dialog = ProgressDialog.show(this, "", getString(R.string.requesting));
        uploadSucceedCount = 0;
        // Each save sends only the photos it uploads itself.
        imageInfoList.clear();

        BitmapCacheUtils bitmapCacheUtils = BitmapCacheUtils.getInstance(this);
        final QiniuUploadUtils qiniuUploadUtils = QiniuUploadUtils.getInstance(this);
        File outputDir = this.getCacheDir();

        // Without photos the topic is posted at once with an empty image list.
        if (tempSelectBitmap.size() == 0) {
            postToServer();
        } else {
            // Uploads are started in a loop without waiting for earlier ones, so completion is
            // detected by counting successes.
            for (PhotoInfo photoInfo : tempSelectBitmap) {
                try {
                    // Each photo is re-encoded into its own temp file in the cache directory, from
                    // the bitmap revitionImageSize returns for 600 and 600, and that file is what
                    // gets uploaded.
                    File tempFile = File.createTempFile("upload_temp", ".jpg", outputDir);
                    LogUtils.LOGD(TAG, "upload temp file: " + tempFile.toString());
                    Bitmap bitmap = bitmapCacheUtils.revitionImageSize(photoInfo.getImagePath(), 600, 600);
                    ImageUtils.storeImage(bitmap, tempFile);
                    qiniuUploadUtils.uploadFile(tempFile.getPath(), new QiniuUploadUtils.QiniuUploadListener() {
                        @Override
                        public void onSuccess(String fileUrl) {
                            uploadSucceedCount++;
                            imageInfoList.add(fileUrl);
                            LogUtils.LOGD(TAG, "fileUrl: " + fileUrl);
                            // Posting happens only when the count reaches the selection size: with
                            // three photos, the third success posts. A failed upload never
                            // increments the count, so the topic is then not posted.
                            if (uploadSucceedCount == tempSelectBitmap.size()) {
                                postToServer();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // The failure message is shown briefly and the dialog is dismissed
                            // after 800 ms; saving again resets the list and the counter.
                            dialog.setMessage("图片上传失败，请重新上传……");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 800);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                } catch (Exception e) {
                    // An error while preparing one photo ends the save as a failed upload does.
                    e.printStackTrace();
                    dialog.setMessage("图片上传失败，请重新上传……");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 800);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                // Saving only starts validation; uploading and posting continue in
                // onValidationSucceeded, while onValidationFailed reports the failing rule, with
                // the title checked before the description by their order values.
                validator.validate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void postToServer() {
        // 发言接口
        TopicInfo topic = new TopicInfo();
        topic.setTitle(topicSubjectView.getText().toString());
        topic.setDescription(topicDescriptionView.getText().toString());

        // The logo is the first URL in imageInfoList, which is the first upload to finish, not
        // necessarily the first photo in the grid; with no photos no logo is set.
        if (imageInfoList.size() > 0) {
            topic.setLogo(imageInfoList.get(0).toString());
        }

        TopicModel topicModel = new TopicModel(this);
        topicModel.create(groupId, topic, imageInfoList, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                int id = 0;
                String title = "";

                // If the response has no data object, id stays 0 and title stays empty, and those
                // defaults are still returned as a successful result.
                if (jsonObject.has("data")) {
                    id = jsonObject.get("data").getAsJsonObject().get("id").getAsInt();
                    title = jsonObject.get("data").getAsJsonObject().get("title").getAsString();
                }

                Log.d(TAG, "success -- >" + id + "|"+ title);

                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                setResult(Activity.RESULT_OK, intent);

                // The selection is cleared only after a successful post, so a failed post keeps
                // the photos for another try.
                tempSelectBitmap.clear();
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "failure -- > " + error.getMessage());
                // A failed post leaves the form and photos as they are; only the dialog closes,
                // after 800 ms.
                dialog.setMessage("发言失败，请重新操作……");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                }, 800);
            }
        });
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Shows the message from the failing rule's messageResId, focuses the field it belongs to,
        // and places the toast 100 pixels above the screen's center.
        String message = failedRule.getFailureMessage();
        failedView.requestFocus();
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The context must be an Activity because of the cast; this screen is started with request
     * code 1 and returns id and title extras on success.
     */
    public static void launcher(Context context, int groupId) {
        Intent intent = new Intent();
        intent.setClass(context, TopicPublishActivity.class);

        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Same as launcher, but also prefills the title and description fields.
     */
    public static void launcherWithData(Context context, int groupId, String title, String description) {
        Intent intent = new Intent();
        intent.setClass(context, TopicPublishActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(TOPIC_TITLE, title);
        intent.putExtra(TOPIC_DESC, description);
        ((Activity) context).startActivityForResult(intent, 1);
    }
}
