/*
 * Uploads a local file to Qiniu storage and reports the public URL, errors and progress through a
 * listener. uploadFile parses the path into the filename and extension fields, builds a hashed key
 * from them, then uploads with the token cached in PreferenceUtils or, when none is stored,
 * requests one through TokenModel, caches it and uploads from that callback. Because the singleton
 * shares those fields, the key is built right after parsing, before any asynchronous step. Results
 * arrive only through the listener callbacks.
 */
package com.jalderio.jalderio.util;

import static com.jalderio.jalderio.util.LogUtils.LOGD;
import static com.jalderio.jalderio.util.LogUtils.makeLogTag;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.model.TokenModel;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Utility class for managing Qiniu Upload File.
 * It will do these things:
 * 1、check the local to see if we have a qiniu token already
 * 		a: yes ==>> straightway upload file to qiniu server
 * 		b: no ==>> do get token from our server, then store it to the local in shared preference
 */
public class QiniuUploadUtils {
	private static final String TAG = makeLogTag(QiniuUploadUtils.class);

	/**
	 * Once a token is stored under this key it is reused for later uploads; nothing in this class
	 * removes it.
	 */
	private static String QINIU_UPLOAD_TOKEN_KEY = "qiniu_upload_token";

	private static volatile QiniuUploadUtils instance = null;
	
	private Context context = null;
	private UploadManager uploadManager;
	
	private String extension;
	private String filename;
	
	/**
	 * onSuccess receives the public read URL, onError an HTTP status (0 when the token request got
	 * no response) and message, onProgress a truncated percentage.
	 */
	public interface QiniuUploadListener {
		public void onSuccess(String fileUrl);
		public void onError(int code, String message);
		public void onProgress(int percent);
	}

	private QiniuUploadUtils(Context context) {
		this.context = context;
		// One UploadManager, configured from OMConfig, is built per singleton and reused for every
		// put.
		uploadManager = new UploadManager(OMConfig.getUploadConfiguration());
	}

	/**
	 * 双重检查加锁获取单例
	 */
	public static QiniuUploadUtils getInstance(Context context) {
		if (instance == null ) {
			synchronized (QiniuUploadUtils.class) {
				if (instance == null)
					instance = new QiniuUploadUtils(context.getApplicationContext());
			}
		}

		return instance;
	}

	private String getQniuUploadTokenFromLocal() {
		// A null fallback signals that no token is cached; uploadFile treats an empty string the
		// same way.
		String token = PreferenceUtils.getInstance(context).getString(QINIU_UPLOAD_TOKEN_KEY, null);
        if (token != null)
            LOGD(TAG, "I have a QINIU Upload token Locally, Ready to upload file! ==> " + token);

        return token;
	}

	/**
	 * Requests a token from the server asynchronously, then stores it and uploads the file.
	 */
	private String getQniuUploadTokenFromServer(final String key, final String filePath, final QiniuUploadListener listener) {
		TokenModel tokenModel = new TokenModel(context, new ClientGrantHandler(context));
        // A one-element array lets the anonymous callback write the token, since captured locals
        // must be effectively final.
        final String[] token = {""};
		tokenModel.getQiniuUploadToken(new Callback<JsonObject>() {
			@Override
			public void success(JsonObject jsonObject, Response response) {
                // Reads the upload_token field of the JSON reply and trims whitespace before it is
                // cached and used.
                token[0] = jsonObject.get("upload_token").getAsString().trim();

				LOGD(TAG, "Just Get a QINIU Upload token for server! ==> " + token[0]);
				// Caching before the upload lets later uploads skip the server request.
				storageToken(token[0]);
				doUploadFile(token[0], key, filePath, listener);
			}
			
			@Override
			public void failure(RetrofitError error) {
				// On failure the listener is told, with the HTTP status or 0 when none came.
				LOGD(TAG, "failure -- > " + error.getMessage());
				LOGD(TAG, "fadsfasfasfasf");
				if (listener != null)
					listener.onError(error.getResponse() != null ? error.getResponse().getStatus() : 0, error.getMessage());
			}
		});

        return token[0];
	}

	/**
	 * storage the token to local
	 */
	private void storageToken(String token) {
		PreferenceUtils.getInstance(context).commitString(QINIU_UPLOAD_TOKEN_KEY, token);
	}

	public void uploadFile(String filePath, QiniuUploadListener listener) {
		// Trimming first keeps the cut points clean: /sdcard/a/pic.jpg gives filename pic.jpg and
		// extension .jpg; a path with no dot makes lastIndexOf return -1 and substring throw.
		filePath = filePath.trim();
        filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        extension = filePath.substring(filePath.lastIndexOf("."));

        // The key is fixed here, before any token lookup, so an upload waiting on the server token
        // still uses it.
        String key = getFileUrlUUID();
		String uploadToken = getQniuUploadTokenFromLocal();
		if (TextUtils.isEmpty(uploadToken))
			getQniuUploadTokenFromServer(key, filePath, listener);
		else
			doUploadFile(uploadToken, key, filePath, listener);
	}

    private void doUploadFile(String uploadToken, final String fileUrlUUID, String filePath, final QiniuUploadListener listener) {
        uploadManager.put(filePath, fileUrlUUID, uploadToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only status 200 counts as success; any other status goes to onError with the
                // status and error text from ResponseInfo.
                if (info != null && info.statusCode == 200) {
                    /** 上传成功的回调
                     * */
                    String fileReadUrl = getReadUrl(fileUrlUUID);
                    LOGD(TAG, "qiniu upload file url: " + fileReadUrl);
                    if (listener != null)
                        listener.onSuccess(fileReadUrl);
                } else {
                    if (listener != null)
                        listener.onError(info.statusCode, info.error);
                }
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Qiniu reports a fraction, so 0.456 becomes 45 after multiplying by 100 and
                // truncating.
                if (listener != null)
                    listener.onProgress((int) (percent * 100));
            }
        }, null));
    }

	/**
	 * Joins the user id (0 without a user or with a non-positive id), current milliseconds and
	 * filename with no separators, hashes that with MD5Utils and appends the extension; id 7, time
	 * 1000 and pic.jpg hash "71000pic.jpg" and end in .jpg.
	 */
	private String getFileUrlUUID() {
		UserInfo user = OMApplication.getInstance().getUserInfo();

		int id = 0;
		if ((user != null) && (user.getId() > 0))
			id = user.getId();
		
		//加入用户id+时间戳+ 文件名
		String fileUUID = String.format("%d%d%s", id, System.currentTimeMillis(), filename);
		return String.format("%s%s", MD5Utils.GetMD5Code(fileUUID), extension);
	}
    
    /**
     * 得到外网可读地址
     */
    private String getReadUrl(String fileUrlUUID) {
		// The public read URL is the upload host's base followed by the upload key.
		String fileUrl = String.format("%s/%s", OMConfig.getEndpoint(), fileUrlUUID);
    	return fileUrl;
    }
}
