/*
 * Binds reply entries to rows that show the author's avatar, name and relative time plus at most
 * one of text, image or audio, preferring the body, then the image, then the audio. Audio replies
 * are cached on local storage: a missing file is downloaded through a shared ThinDownloadManager
 * into a temp file that is renamed once the download completes. Taps on avatars, images and the
 * audio control are forwarded to an optional delegate. A list holding only the sentinel reply
 * renders as a hidden row with no padding.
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
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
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

public class ReplyUserListAdapter extends OMAdapter<ReplyInfo> {

    /**
     * Body text marking a placeholder reply; a list whose only element carries it is drawn as an
     * empty, hidden row rather than as a reply.
     */
    public static final String NO_REPLY_DATA_HACK = "Oral_Master:No:Reply:Data_";
    private static final String TAG = LogUtils.makeLogTag(ReplyUserListAdapter.class);

    private ReplyUserListAdapterDelegate delegate;
    private Context context;

    /**
     * Storage helper taken from the application, used to check, create, fetch and rename files in
     * the voice cache directory.
     */
    private Storage storage = null;
    // One download manager for every adapter, so no screen leaves worker threads of its own behind.
    private static ThinDownloadManager downloadManager = new ThinDownloadManager();
    /**
     * Audio URLs whose download is under way, so that binding their rows again queues no second
     * download into the same temp file.
     */
    private Set<String> downloading = new HashSet<>();

    public ReplyUserListAdapter(Context context, List<ReplyInfo> data) {
        super(context, data);
        this.context = context;
        storage = OMApplication.getInstance().getStorageInstance();
    }

    @Override
    public int getItemResource() {
        return R.layout.reply_user_list_item;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {

        final ReplyInfo replyInfo = getItem(position);

        // Both conditions must hold: a sentinel body in a list with other replies is bound like a
        // normal reply and shown as text.
        if (data.size() == 1 && NO_REPLY_DATA_HACK.equals(replyInfo.getBody())) {
            LogUtils.LOGD(TAG, "no reply data hack");

            // Zero padding together with GONE keeps the placeholder row from taking any space.
            convertView.setPadding(0, 0, 0, 0);
            convertView.setVisibility(View.GONE);
        } else {
            // A row recycled from the sentinel gets back its visibility and the layout's 8dp padding.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            convertView.setPadding(padding, padding, padding, padding);
            convertView.setVisibility(View.VISIBLE);
            final UserInfo userInfo = replyInfo.getUser().getData();

            SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.sdv_avatar);

            TextView contentView = (TextView) holder.getView(R.id.tv_reply_content);

            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.sdv_reply_image);

            TextView usernameView = (TextView) holder.getView(R.id.tv_username);

            TextView dateView = (TextView) holder.getView(R.id.tv_date);

            LinearLayout replyAudio = (LinearLayout) holder.getView(R.id.ll_reply_audio);

            final ImageView audioPlayer = (ImageView) holder.getView(R.id.iv_reply_audio);

            TextView audioLength = (TextView) holder.getView(R.id.tv_reply_audio_length);

            Uri avatarUri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 45, 45));

            avatarView.setImageURI(avatarUri);

            // Listeners are replaced on every bind, so a recycled view always reports the user of
            // the reply it now shows.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null)
                        delegate.onClickReplyUserList(userInfo);
                }
            });

            LogUtils.LOGD(TAG, "reply info is :" + replyInfo.getBody());

            // All three content views are hidden first because a recycled row may still show
            // another reply's content type; the chain below then reveals the one that applies.
            contentView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            replyAudio.setVisibility(View.GONE);

            if (replyInfo.getBody() != null) {
                contentView.setText(String.valueOf(replyInfo.getBody()));
                contentView.setVisibility(View.VISIBLE);
            } else if (replyInfo.getImage() != null) {
                Uri imageUri = Uri.parse(replyInfo.getImage());
                imageView.setImageURI(imageUri);
                imageView.setVisibility(View.VISIBLE);

                // An ImageInfo carrying only the link is built for the delegate, which receives it
                // through the ImageInfo overload.
                final ImageInfo imageInfo = new ImageInfo();
                imageInfo.setLink(replyInfo.getImage());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null)
                            delegate.onClickReplyUserList(imageInfo);
                    }
                });

            } else if (replyInfo.getAudio() != null) {
                replyAudio.setVisibility(View.VISIBLE);

                // The length is shown as its raw number, with no unit or formatting.
                audioLength.setText(String.valueOf(replyInfo.getAudioLength()));

                if (!TextUtils.isEmpty(replyInfo.getAudio())) {
                    String filename = "";

                    // The cache name is the URL's last path segment, or the whole string when it
                    // has no slash, with every colon turned into a double underscore: a URL ending
                    // in /a:b.mp3 is cached as a__b.mp3.
                    int index = replyInfo.getAudio().lastIndexOf("/");
                    if (index >= 0) {
                        filename = replyInfo.getAudio().substring(index + 1);
                    } else {
                        filename = replyInfo.getAudio();
                    }

                    filename = filename.replace(":", "__");

                    // A download starts only if the file isn't cached and the URL wasn't already
                    // in the set; add returns false for a URL still being fetched, so rebinding
                    // the row meanwhile queues nothing.
                    if (!storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename) && downloading.add(replyInfo.getAudio())) {
                        String tempFile = filename + ".temp";

                        // The bare temp name is kept for the listener, since tempFile may be
                        // replaced by a full path below.
                        final String tempFileCopy = tempFile;

                        // When the empty temp file is created, its absolute path becomes the
                        // download destination; otherwise the bare name is used as is.
                        if (storage.createFile(Constant.VOICE_CACHE_DIRECTORY, tempFile, "")) {
                            tempFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFile).getPath();
                        }

                        LogUtils.LOGD(TAG, "temp filename : " + tempFile);

                        Uri downloadUri = Uri.parse(replyInfo.getAudio());

                        Uri destinationUri = Uri.parse(tempFile);

                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // Completion and failure both drop the URL from the set,
                                        // so a failed fetch is tried again the next time the row
                                        // is bound.
                                        downloading.remove(replyInfo.getAudio());

                                        // On success the temp file is renamed to the cache name
                                        // with .temp removed, which is the name the existence
                                        // check above looks for on later binds.
                                        if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy)) {
                                            File oldFile = storage.getFile(Constant.VOICE_CACHE_DIRECTORY, tempFileCopy);

                                            String newFilename = tempFileCopy.replace(".temp", "");

                                            storage.rename(oldFile, newFilename);
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                        downloading.remove(replyInfo.getAudio());

                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, int progress) {

                                    }
                                });

                        // The request runs on the static manager shared by all adapters, while the
                        // set of active URLs belongs to this adapter instance.
                        downloadManager.add(downloadRequest);
                    }
                }

                replyAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null)
                            delegate.onClickAudioPlayer(replyInfo, position, audioPlayer);
                    }
                });
            }

            usernameView.setText(userInfo.getUsername());

            Locale locale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(locale);

            String dateStr = replyInfo.getCreatedAt().getDate();

            // A fresh formatter is made on every bind; on a ParseException the trace is printed
            // and the date view keeps its earlier text.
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

    /**
     * Null is allowed: every click handler checks for a delegate and does nothing without one.
     */
    public void setDelegate(ReplyUserListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callbacks for taps inside a reply row; the two onClickReplyUserList overloads separate image
     * taps from avatar taps.
     */
    public interface ReplyUserListAdapterDelegate {
        void onClickReplyUserList(ImageInfo imageInfo);

        void onClickReplyUserList(UserInfo userInfo);

        void onClickAudioPlayer(ReplyInfo replyInfo, int position, ImageView playerView);
    }
}
