/*
 * Binds TweetCommentInfo rows from reply_user_list_item, showing each comment's author, age badge
 * and relative time, and at most one of text, image or audio, checked in that order. A row whose
 * content is the NO_REPLY_DATA_HACK marker is drawn as an empty placeholder instead. For an audio
 * comment, binding the row also fetches the clip into the voice cache through the shared download
 * manager. The clip is written to a .temp file that is renamed once complete, while the
 * downloading set keeps a rebind from queuing it twice. Taps on avatar, reply button, image and
 * audio area go to the delegate stored by setDelegate.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.TweetCommentInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * tweet comment list adapter
 *
 */
public class TweetCommentListAdapter extends OMAdapter<TweetCommentInfo> {

    /**
     * Marker content that getItemView checks to tell a placeholder row from a real comment; it is
     * never shown as text.
     */
    public static final String NO_REPLY_DATA_HACK = "Oral_Master:No:Reply:Data_";
    private final static String TAG = LogUtils.makeLogTag(TweetCommentListAdapter.class);
    TweetCommentListAdapterDelegate delegate;
    private Storage storage = null; // 分层存储读写组件
    private DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    UserInfo currentUserInfo;

    /**
     * Row tap callbacks. The two onClickCommentUserList overloads are told apart by argument: the
     * UserInfo one comes from an avatar tap, the ImageInfo one from an attached image.
     * onClickAudioPlayer receives the audio URL, the row position and that row's play ImageView.
     */
    public interface TweetCommentListAdapterDelegate {
        void onClickCommentUserList(UserInfo userInfo);

        void onClickReplyComment(int userId,String userName);

        void onClickCommentUserList(ImageInfo imageInfo);
        void onClickAudioPlayer(String audioUrl,int position,ImageView audioPlayer);
    }

    private static ThinDownloadManager downloadManager = new ThinDownloadManager();
    /**
     * Audio URLs whose download is under way, so that binding their rows again queues no second
     * download into the same temp file.
     */
    private Set<String> downloading = new HashSet<>();

    /**
     * Storage, avatar options and the current user are read once here; one download manager serves
     * every row of every adapter, so no screen leaves worker threads of its own behind.
     */
    public TweetCommentListAdapter(Context context, List<TweetCommentInfo> data) {
        super(context, data);
        this.storage = OMApplication.getInstance().getStorageInstance();
        this.options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
        this.currentUserInfo = OMApplication.getInstance().getUserInfo();
    }

    @Override
    public int getItemResource() {
        return R.layout.reply_user_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final TweetCommentInfo tweetCommentInfo = getItem(position);
        final SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.sdv_avatar);
        final ImageView masterIconView = (ImageView) holder.getView(R.id.iv_master_icon);
        final TextView contentView = (TextView) holder.getView(R.id.tv_reply_content);
        final SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.sdv_reply_image);
        final TextView usernameView = (TextView) holder.getView(R.id.tv_username);
        final TextView dateView = (TextView) holder.getView(R.id.tv_date);
        final TextView ageView = (TextView) holder.getView(R.id.tv_age);
        final ImageView line = (ImageView) holder.getView(R.id.cut_line);
        final ImageView replyCommentView = (ImageView) holder.getView(R.id.iv_reply_comment);
        //没有更多回复时隐藏头像和评论按钮
        if (tweetCommentInfo.getContent() == NO_REPLY_DATA_HACK) {
            // A placeholder row sets no text, image, audio, name, age or date, and clears those that
            // a recycled row showed of an earlier comment.
            avatarView.setVisibility(View.GONE);
            replyCommentView.setVisibility(View.GONE);
            masterIconView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            holder.getView(R.id.ll_reply_audio).setVisibility(View.GONE);
            ageView.setVisibility(View.GONE);
            // Name and date views stay visible but are given no text.
            usernameView.setText(null);
            dateView.setText(null);
        } else {

            final UserInfo userInfo = tweetCommentInfo.getUser().getData();
            final LinearLayout replyAudio = (LinearLayout) holder.getView(R.id.ll_reply_audio);
            final ImageView audioPlayer = (ImageView) holder.getView(R.id.iv_reply_audio);
            final TextView audioLength = (TextView) holder.getView(R.id.tv_reply_audio_length);
            // Captured by the audio click listener below, which reports it to the delegate.
            final int finalPosition = position;
            //load user avatar pic
            String url = userInfo.getAvatar();
            // The avatar URL goes through QiniuImageUtils with a 40 by 40 size before Fresco loads
            // it.
            Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(url, 40, 40));
            avatarView.setImageURI(uri);
            // These are made visible again because a recycled placeholder row left them GONE.
            avatarView.setVisibility(View.VISIBLE);
            replyCommentView.setVisibility(View.VISIBLE);
            ageView.setVisibility(View.VISIBLE);
            //set master icon
            ImageUtils.setAvatarMsterIcon(60,masterIconView,userInfo.isMaster());

            //头像点击事件
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClickCommentUserList(userInfo);
                    }
                }
            });
            replyCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(delegate!=null){
                        delegate.onClickReplyComment(userInfo.getId(),userInfo.getUsername());
                    }
                }
            });
            LogUtils.LOGD(TAG, "reply info is :" + tweetCommentInfo.getContent());


            // All three content views start hidden and at most one is shown below, so a recycled
            // row never keeps an earlier comment's text, image or audio.
            contentView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            replyAudio.setVisibility(View.GONE);
            //内容是文字
            if (tweetCommentInfo.getContent() != null) {
                contentView.setText(String.valueOf(tweetCommentInfo.getContent()));
                contentView.setVisibility(View.VISIBLE);

            } else if (tweetCommentInfo.getImageUrl() != null) { //是图片
                Uri imageUri = Uri.parse(QiniuImageUtils.getImageUrl(tweetCommentInfo.getImageUrl(), 240, 320));
                imageView.setImageURI(imageUri);

                imageView.setVisibility(View.VISIBLE);

                // The delegate gets a new ImageInfo holding only the original image link, not the
                // resized URL shown in the row.
                final ImageInfo imageInfo = new ImageInfo();
                imageInfo.setLink(tweetCommentInfo.getImageUrl());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickCommentUserList(imageInfo);
                        }
                    }
                });
            } else if (tweetCommentInfo.getAudioUrl() != null) {
                replyAudio.setVisibility(View.VISIBLE);
                int index;
                String filename;
                // The length is followed by two apostrophes, so 12 is shown as 12''.
                audioLength.setText(String.valueOf(tweetCommentInfo.getAudioLength()) + "''");
                // An empty audio URL still shows the audio area and its length, but no download
                // starts.
                if (!TextUtils.isEmpty(tweetCommentInfo.getAudioUrl())) {
                    // 取URL最后一段作为文件名
                    index = tweetCommentInfo.getAudioUrl().lastIndexOf("/");
                    if (index >= 0) {
                        filename = tweetCommentInfo.getAudioUrl().substring(index + 1);
                    } else {
                        filename = tweetCommentInfo.getAudioUrl();
                    }
                    // Colons become double underscores, so a last segment of clip:7.amr is cached
                    // as clip__7.amr; a URL with no slash is used whole.
                    filename = filename.replace(":", "__");
                    // 已经下载过，不再下载
                    if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename) && downloading.add(tweetCommentInfo.getAudioUrl())) {
                        // Reached only when the cached file is missing and add returned true;
                        // because && stops at the first false, the set is only touched when a
                        // download is actually needed. The download goes to filename plus .temp,
                        // so the existence check above passes only after onDownloadComplete has
                        // renamed it.
                        String tempFile = filename + ".temp";
                        // The bare temp name is kept because tempFile may be replaced by a full
                        // path below, while the completion callback looks the file up by name
                        // inside the voice cache directory.
                        final String tempFileCopy = tempFile;
                        // createFile makes an empty file; when it succeeds, the destination
                        // becomes that file's full path.
                        if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFile, "")) {
                            tempFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFile).getPath();
                        }
                        LogUtils.LOGD(TAG, "temp filename : " + tempFile);
                        Uri downloadUri = Uri.parse(tweetCommentInfo.getAudioUrl());
                        Uri destinationUri = Uri.parse(tempFile);
                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // The URL leaves the set before any rename is tried, so if
                                        // no temp file is found a later bind can start the
                                        // download again.
                                        downloading.remove(tweetCommentInfo.getAudioUrl());
                                        if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                            File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);
                                            // replace drops every .temp in the name, so
                                            // clip__7.amr.temp becomes clip__7.amr, the name the
                                            // cache check looks for.
                                            String newFilename = tempFileCopy.replace(".temp", "");
                                            storage.rename(oldFile, newFilename);
                                        }
                                    }

                                    // A failed download leaves any temp file in place and is not
                                    // retried here; the next bind of the row starts a new one.
                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                        downloading.remove(tweetCommentInfo.getAudioUrl());
                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, int progress) {

                                    }
                                });
                        // add queues the request and returns its id, which is only logged.
                        int downloadId = downloadManager.add(downloadRequest);
                        LogUtils.LOGD(TAG,"download id: "+String.valueOf(downloadId));
                    }
                }

                // This listener is set even when the audio URL is empty.
                replyAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickAudioPlayer(tweetCommentInfo.getAudioUrl(),finalPosition,audioPlayer);
                        }
                    }
                });
            }


            usernameView.setText(userInfo.getUsername());
            // The age is whatever OMUtils.getAge returns for the birthday, shown as a bare number.
            ageView.setText(String.valueOf(OMUtils.getAge(userInfo.getBirthday())));


            // Values other than "male" and "female", null included, leave the age view's style
            // unchanged.
            switch (String.valueOf(userInfo.getGender())) {
                // String.valueOf turns a null gender into the text null, so the switch, which
                // would throw on a null String, reaches default instead.
                case "male":
                    ageView.setBackgroundResource(R.drawable.comment_male);
                    ageView.setTextColor(context.getResources().getColor(R.color.male));
                    break;
                case "female":
                    ageView.setBackgroundResource(R.drawable.comment_female);
                    ageView.setTextColor(context.getResources().getColor(R.color.female));
                    break;
                default:
                    break;
            }
            // show time
            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(locale);
            // The creation time is parsed and phrased the same way as in TopicListAdapter; a
            // string that does not fit the pattern is only printed and leaves the date view's text
            // as it was.
            String dateStr = tweetCommentInfo.getCreatedAt().getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            String prettyTimeString;
            try {
                prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                dateView.setText(prettyTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The divider is made visible for real comments; the placeholder branch does not
            // change it.
            line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the receiver of all row taps; listeners read the field at tap time, so rows bound
     * before this call also report to it.
     */
    public void setDelegate(TweetCommentListAdapterDelegate delegate) {
        this.delegate = delegate;
    }


}
