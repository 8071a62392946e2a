/*
 * Lets the user publish a set of photos with a description to their album. The grid shows the
 * selection held in the static tempSelectBitmap list inherited from MultipleChoicePhotoActivity.
 * Its extra last cell opens the photo picker, and any other cell opens the gallery. The save menu
 * item shrinks each selected photo into a temporary JPEG in the cache directory and uploads it
 * through QiniuUploadUtils, collecting the returned URLs. Once the count of URLs matches the
 * selection, it stores them with the description through ImageModel. On success it clears the
 * selection and moves to the user's album.
 */
package com.jalderio.jalderio.ui.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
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
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.ImageModel;
import com.jalderio.jalderio.util.BitmapCacheUtils;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;

import java.io.File;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.jalderio.jalderio.util.LogUtils.LOGD;
import static com.jalderio.jalderio.util.LogUtils.makeLogTag;

public class PhotoPublishActivity extends MultipleChoicePhotoActivity {
    private static final String TAG = makeLogTag(PhotoPublishActivity.class);

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.gv_container)
    GridView gridView;

    @InjectView(R.id.et_photo_description)
    EditText photoDescriptionView;

    /**
     * Built in onCreate and refreshed on every resume, so it must exist before onResume first
     * runs.
     */
    PhotoPublishListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_publish);
        // Must run after setContentView, because the injector looks the views up in the inflated
        // layout; titleView is used on the next line.
        ButterKnife.inject(this);
        titleView.setText(getString(R.string.upload_photo));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens the current user's album rather than just popping this
                // screen. It also empties the selection, because the static list outlives this
                // activity and would otherwise carry into the next publish.
                OMApplication om_app = (OMApplication) OMApplication.getContext();
                UserInfo user = om_app.getUserInfo();
                MyAlbumActivity.launcher(PhotoPublishActivity.this, user.getId());
                MultipleChoicePhotoActivity.tempSelectBitmap.clear();
                finish();
            }
        });


        // A transparent selector keeps a tapped cell from showing the default highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoPublishListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the cell after the last selected photo opens the photo picker
                if (position == tempSelectBitmap.size()) {
                    PhotoListActivity.launcher(PhotoPublishActivity.this, 0);
                } else {
                    // Any other cell opens the gallery at that photo's index; this screen stays
                    // below it and shows the selection again on resume.
                    GalleryActivity.launcher(PhotoPublishActivity.this, 1, position, 0, null, null);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                Context context = this;
                // With nothing selected the user gets a toast, nothing is uploaded, and the item
                // is still reported as handled.
                if(tempSelectBitmap.size() <= 0) {
                    Toast.makeText(this, getString(R.string.please_choose_photos), Toast.LENGTH_SHORT).show();
                }else {
                    // One dialog is shared by all the asynchronous callbacks below. Its message
                    // moves through uploading, submitting and then uploaded or an error text.
                    final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.uploading));
                    // Collects each uploaded URL in the order onSuccess is called. It is new for
                    // each save, so URLs from an earlier attempt never count toward this one.
                    final ArrayList<String> images = new ArrayList<String>();
                    final BitmapCacheUtils bitmapCacheUtils = BitmapCacheUtils.getInstance(context);
                    final QiniuUploadUtils qiniuUploadUtils = QiniuUploadUtils.getInstance(context);
                    // File.createTempFile gives each photo a distinct file name in this directory,
                    // so uploads started in the same loop do not overwrite each other's file.
                    final File outputDir = getCacheDir();
                    File outputFile;
                    for(PhotoInfo info : tempSelectBitmap) {
                        try {
                            outputFile = File.createTempFile("upload_temp", ".jpg", outputDir);
                            LOGD(TAG, "upload temp file: " + outputFile.toString());
                            Bitmap bm = bitmapCacheUtils.revitionImageSize(info.getImagePath(), 600, 600);
                            ImageUtils.storeImage(bm, outputFile);

                            qiniuUploadUtils.uploadFile(outputFile.getPath(), new QiniuUploadUtils.QiniuUploadListener() {
                                @Override
                                public void onSuccess(String uploadUrl) {
                                    // Completion is detected by count, not by a per-photo flag.
                                    // For example, with three photos selected, only the third
                                    // onSuccess sees 3 == 3 and submits, so the store call is made
                                    // at most once per save. The comparison reads the shared
                                    // list's current size.
                                    images.add(uploadUrl);
                                    // submit once every selected photo has been uploaded
                                    if (images.size() == tempSelectBitmap.size()) {
                                        for (String url : images) {
                                            LOGD(TAG, "upload image url: " + url);
                                        }
                                        dialog.setMessage(PhotoPublishActivity.this.getString(R.string.submitting));

                                        ImageModel imageModel = new ImageModel(PhotoPublishActivity.this);
                                        // The description is trimmed, and an empty one is still
                                        // sent with the URLs.
                                        imageModel.storeUserImages(images, photoDescriptionView.getText().toString().trim(), new Callback<JsonObject>() {
                                            @Override
                                            public void success(JsonObject jsonObject, Response response) {
                                                dialog.setMessage(PhotoPublishActivity.this.getString(R.string.uploaded));

                                                // The selection is cleared only after the server
                                                // accepts the images; on failure it stays, so saving
                                                // again retries the same photos.
                                                tempSelectBitmap.clear();

                                                // The 800 ms delay keeps the "uploaded" message
                                                // visible before the album opens and this screen
                                                // finishes.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        OMApplication om_app = (OMApplication) OMApplication.getContext();
                                                        UserInfo user = om_app.getUserInfo();
                                                        MyAlbumActivity.launcher(PhotoPublishActivity.this, user.getId());
                                                        finish();
                                                    }
                                                }, 800);

                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // The error message is shown and the dialog closes
                                                // after 800 ms. The screen and the selection stay as
                                                // they were, so the user can save again.
                                                dialog.setMessage(PhotoPublishActivity.this.getString(R.string.request_error));


                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dialog.dismiss();
                                                    }
                                                }, 800);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    // A failed upload adds no URL to this save's list, so the
                                    // count check in onSuccess cannot pass for this save. The
                                    // other uploads may still finish, but nothing is submitted.
                                    dialog.setMessage(PhotoPublishActivity.this.getString(R.string.upload_error));
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 800);
                                }

                                @Override
                                public void onProgress(int percent) {

                                }
                            });
                        } catch (Exception e) {
                            // A photo that fails to scale, store or start uploading ends the save
                            // as a failed upload does.
                            e.printStackTrace();
                            dialog.setMessage(PhotoPublishActivity.this.getString(R.string.upload_error));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 800);
                        }
                    }

                }
                // The save item is consumed whether it toasted, started uploads or hit errors.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LOGD(TAG, "on resume");
        // The shared selection may have changed while the picker or gallery was on top, so the
        // grid is redrawn from it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        LOGD(TAG, "on pause");
    }

    /**
     * Starts the screen with FLAG_ACTIVITY_NO_USER_ACTION, so the calling activity does not
     * receive onUserLeaveHint for this switch.
     */
    public static void launcher(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, PhotoPublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        from.startActivity(intent);
    }
}
