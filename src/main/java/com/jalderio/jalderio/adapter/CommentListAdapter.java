/*
 * Renders each CommentInfo as a reply row showing the author's avatar, an optional master badge,
 * name, age and relative date, plus at most one body: text, image or audio. Taps on the avatar,
 * image, reply button and audio block go to a CommentListAdapterDelegate, which may be unset. When
 * a row shows audio and its file isn't in the voice cache directory yet, binding downloads it
 * through the shared ThinDownloadManager into a name ending in .temp and renames it on completion.
 * The downloading set records URLs in flight, so rebinding the same row queues nothing twice.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.CommentInfo;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ocpsoft.pretty.time.PrettyTime;
import com.sromku.simple.storage.Storage;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CommentListAdapter extends OMAdapter<CommentInfo> {
	private static final String TAG = LogUtils.makeLogTag(CommentListAdapter.class);

    /**
     * Content value that marks a placeholder comment. Rows carrying it are collapsed instead of
     * drawn.
     */
    public static final String NO_REPLY_DATA_HACK = "Oral_Master:No:Reply:Data_";

    /**
     * App-wide storage helper, fetched in the constructor and used to check, create and rename
     * cached audio files.
     */
    private Storage storage = null;

	/**
	 * Callbacks for row taps. The two onClickReplyUserList overloads share a name: one receives
	 * the comment's author and the other an attached image.
	 */
	public interface CommentListAdapterDelegate {
		public void onClickReplyUserList(final UserInfo user);

		public void onClickReplyUserList(final ImageInfo image);

        public void onClickReplyComment(final int userId, final String userName);


        public void onClickAudioPlayer(final String audioUrl, int position, ImageView playerView);
    }
	
	/**
	 * Null until setDelegate is called. Every tap handler checks it and does nothing while it is
	 * unset.
	 */
	private CommentListAdapterDelegate delegate;
	private DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);

    /**
     * One download manager for every adapter, so no screen leaves worker threads of its own behind.
     * It queues the audio downloads started while binding rows.
     */
    private static ThinDownloadManager downloadManager = new ThinDownloadManager();
    /**
     * Audio URLs whose download is under way, so that binding their rows again queues no second
     * download into the same temp file.
     */
    private Set<String> downloading = new HashSet<>();

	public CommentListAdapter(Context context, List<CommentInfo> data) {
		super(context, data);

		storage = OMApplication.getInstance().getStorageInstance();
	}

	@Override
	public int getItemResource() {
		return R.layout.reply_user_list_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		final CommentInfo commentInfo = getItem(position);

        // The null check comes first because content is null for image and audio comments.
        if (commentInfo.getContent() != null && commentInfo.getContent().equals(NO_REPLY_DATA_HACK)) {
            LogUtils.LOGD(TAG, "no reply data hack");

            // placeholder item without reply data is hidden
            convertView.setVisibility(View.GONE);

        } else {
            // Reset to visible because a recycled view may have been hidden by a placeholder row.
            convertView.setVisibility(View.VISIBLE);

            final UserInfo userInfo = commentInfo.getUser().getData();
            SimpleDraweeView avatarView = holder.getView(R.id.sdv_avatar);
            ImageView masterIconView = holder.getView(R.id.iv_master_icon);
            TextView contentView = holder.getView(R.id.tv_reply_content);
            SimpleDraweeView imageView = holder.getView(R.id.sdv_reply_image);
            TextView usernameView = holder.getView(R.id.tv_username);
            TextView dateView = holder.getView(R.id.tv_date);
            TextView ageView = holder.getView(R.id.tv_age);
            ImageView line = (ImageView)holder.getView(R.id.cut_line);

            ImageView replyCommentView = holder.getView(R.id.iv_reply_comment);
            LinearLayout replyAudio = holder.getView(R.id.ll_reply_audio);
            final ImageView audioPlayer = holder.getView(R.id.iv_reply_audio);
            TextView audioLength = holder.getView(R.id.tv_reply_audio_length);

            line.setVisibility(View.VISIBLE);

            ////////////////// set master icon ///////////////////

            if (userInfo.isMaster()) {
                ViewGroup.LayoutParams para;
                para = masterIconView.getLayoutParams();
                // The badge is made square, with width and height both taken from
                // ImageUtils.getMasterIconWidth(60).
                final int width = para.height = para.width = ImageUtils.getMasterIconWidth(60);
                para.height = width;
                para.width = width;
                masterIconView.setLayoutParams(para);
                masterIconView.setVisibility(View.VISIBLE);
            } else {
                masterIconView.setVisibility(View.GONE);
            }

            /////////////////// download avatar /////////////////////

            Uri coverUri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), context.getResources().getDisplayMetrics().widthPixels, 270));
            avatarView.setImageURI(coverUri);

            Uri avatarUri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(),45,45));
            avatarView.setImageURI(avatarUri);


            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickReplyUserList(userInfo);
                    }
                }
            });

            replyCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickReplyComment(userInfo.getId(), userInfo.getUsername());
                    }
                }
            });

            /////////////// check comment info //////////////////////
            LogUtils.LOGD(TAG, "reply info is :" + commentInfo.getContent());

            /////////////// init some components //////////////////////
            contentView.setVisibility(View.GONE);
            // All three bodies start hidden so a recycled view drops the previous row's body. Then
            // only the first one present, in the order text, image, audio, is shown.
            imageView.setVisibility(View.GONE);
            replyAudio.setVisibility(View.GONE);

            // Text wins even when an image or audio URL is also set. A non-null empty string still
            // selects the text body.
            if (commentInfo.getContent() != null) {
                contentView.setText(String.valueOf(commentInfo.getContent()));
                contentView.setVisibility(View.VISIBLE);
            } else if (commentInfo.getImageUrl() != null) {
                imageView.setImageURI(Uri.parse(commentInfo.getImageUrl()));
                imageView.setVisibility(View.VISIBLE);

                // The delegate takes an ImageInfo, so one is built that carries only the image
                // link.
                final ImageInfo imageInfo = new ImageInfo();
                imageInfo.setLink(commentInfo.getImageUrl());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickReplyUserList(imageInfo);
                        }
                    }
                });
            } else if (commentInfo.getAudioUrl() != null) {
                replyAudio.setVisibility(View.VISIBLE);
                // Final copy of the position so the click listener below can capture it.
                final int finalPosition = position;
                // The length is followed by two apostrophes, so a length of 12 reads 12''.
                audioLength.setText(String.valueOf(commentInfo.getAudioLength()) + "''");

                if (!TextUtils.isEmpty(commentInfo.getAudioUrl())) {
                    String filename = "";
                    // The cache name is the part after the last slash, with each colon turned into
                    // a double underscore. For example, audio/ab:cd.amr becomes ab__cd.amr. A URL
                    // with no slash is used whole.
                    int index = commentInfo.getAudioUrl().lastIndexOf("/");

                    if (index >= 0) {
                        filename = commentInfo.getAudioUrl().substring(index + 1);
                    } else {
                        filename = commentInfo.getAudioUrl();
                    }
                    filename = filename.replace(":", "__");

                    // downloading.add returns false when the URL is already queued. Because of
                    // short-circuit evaluation, the URL is only added once the cache check has
                    // found no file, so a download starts only when nothing is cached and none is
                    // in flight.
                    if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename) && downloading.add(commentInfo.getAudioUrl())) {
                        final String tempFileCopy = filename + ".temp";
                        String tempFile = tempFileCopy;

                        // create temp file
                        if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFile, "")) {
                            tempFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFile).getPath();
                        }
                        LogUtils.LOGD(TAG, "temp filename : " + tempFile);

                        // download audio
                        Uri downloadUri = Uri.parse(commentInfo.getAudioUrl());
                        Uri destinationUri = Uri.parse(tempFile);

                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                .setDestinationURI(destinationUri)
                                .setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // Removing the URL lets a later bind queue it again if no
                                        // final file ends up in the cache.
                                        downloading.remove(commentInfo.getAudioUrl());
                                        // rename downloaded file
                                        if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                            File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                                            // Stripping .temp gives back the cache name that the
                                            // existence check during binding looks for. For
                                            // example, ab__cd.amr.temp becomes ab__cd.amr.
                                            String newFilename = tempFileCopy.replace(".temp", "");

                                            storage.rename(oldFile, newFilename);
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                        // A failed download frees the URL again, so the next bind
                                        // of this row retries it.
                                        downloading.remove(commentInfo.getAudioUrl());
                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, int progress) {
                                    }
                                });

                        int downloadId = downloadManager.add(downloadRequest);
                        LogUtils.LOGD(TAG, "download id: " + String.valueOf(downloadId));
                    }
                }



                // The tap passes the URL, row position and this row's player icon to the delegate.
                replyAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAudioPlayer(commentInfo.getAudioUrl(), finalPosition, audioPlayer);
                        }
                    }
                });
            }



            /////////////// set user info //////////////////////

            usernameView.setText(userInfo.getUsername());

            ageView.setText(String.valueOf(OMUtils.getAge(userInfo.getBirthday())));
            // String.valueOf turns a null gender into "null", which matches no case, so the switch
            // itself does not throw. Any gender other than male or female keeps the background and
            // color the recycled view already had.
            switch (String.valueOf(userInfo.getGender())) {
                case "male":
                    ageView.setBackgroundResource(R.drawable.comment_male);
                    ageView.setTextColor(context.getResources().getColor(R.color.male));
                    break;
                case "female":
                    ageView.setBackgroundResource(R.drawable.comment_female);
                    ageView.setTextColor(context.getResources().getColor(R.color.female));
                    break;
            }

            // PrettyTime turns the parsed creation time into a relative phrase in the app's
            // current language.
            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(locale);
            String dateStr = commentInfo.getCreatedAt().getDate();
            // The server date has to match this pattern. On a ParseException the date view keeps
            // its previous text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                dateView.setText(prettyTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

		return convertView;
	}

	public void setDelegate(CommentListAdapterDelegate delegate) {
		this.delegate = delegate;
	}
}
