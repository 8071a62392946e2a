/*
 * Gateway for account and social operations: third-party and mobile sign-up, verification codes,
 * profile reads and updates, follow and block lists, notifications, credits and subscribers. Each
 * method builds a string map of form or query parameters and forwards it to a UserApi proxy, and
 * results arrive asynchronously on the caller's Retrofit callback. The two constructors choose
 * client-credential or password-grant auth depending on which handler is passed, while login
 * delegates to a separate TokenModel. Location-aware calls read stored coordinates through
 * getCoordinates, and the follow methods check against the signed-in user held by OMApplication.
 */
package com.jalderio.jalderio.model;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.UserApi;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.CreditEntity;
import com.jalderio.jalderio.entities.FavoriteEntity;
import com.jalderio.jalderio.entities.NotificationEntity;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class UserModel extends OMModel {
	/**
	 * Created in each constructor after super returns, because it needs the inherited restAdapter.
	 */
	UserApi service;
	/**
	 * Used by getCoordinates for preference reads and by login to build the TokenModel.
	 */
	Context context;
    /**
     * Selects AUTH_TYPE_PASSWORD with the given handler; otherwise it is identical to the
     * client-credential constructor below.
     */
    public UserModel(Context context, PasswordGrantHandler passwordGrantHandler){
        super(context, AuthType.AUTH_TYPE_PASSWORD, passwordGrantHandler);
		this.context = context;
		service = restAdapter.create(UserApi.class);
    }

    public UserModel(Context context, ClientGrantHandler clientGrantHandler){
        super(context, AuthType.AUTH_TYPE_CLIENT, clientGrantHandler);
		this.context = context;
		service = restAdapter.create(UserApi.class);
    }

    public void checkThirdPartyLogin(SHARE_MEDIA platform, String openId, String token, Callback<JsonObject> callback){
        Map<String, String> data = new HashMap<String, String>();
		// Only SINA and WEIXIN map to an id field, so any other platform sends the token alone. A
		// null platform throws NullPointerException at equals.
		if (platform.equals(SHARE_MEDIA.SINA)){
			data.put("weibo_id", openId);
		} else if (platform.equals(SHARE_MEDIA.WEIXIN)){
			data.put("weixin_id", openId);
		}
        data.put("third_party_token", token);

        service.checkThirdPartyLogin(data, callback);
    }

    public void register(String userName, String password, String birthday, String gender, String avatarUrl, String registerType, String registerId, String inviteId, Callback<UserEntity.UserObj> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("username", userName);
        data.put("birthday", birthday);
        data.put("gender", gender);
        data.put("avatar", avatarUrl);
        // register_type is lower-cased, but the switch below matches registerType exactly as
        // given. So "Weibo" sets register_type=weibo yet adds no weibo_id or token. A null
        // registerType throws here, and invited_id is left out when inviteId is null.
        data.put("register_type", registerType.toString().toLowerCase());
        if(inviteId != null){
            data.put("invited_id", inviteId);
        }

        // password carries the third-party token for weibo and weixin, and the account password
        // only for mobile. registerId likewise becomes weibo_id, weixin_id or mobile. Any other
        // type sends neither value.
        switch(registerType){
            case "weibo":
                data.put("weibo_id", registerId);
                data.put("third_party_token", password);
                break;
            case "weixin":
                data.put("weixin_id", registerId);
                data.put("third_party_token", password);
                break;
            case "mobile":
                data.put("mobile", registerId);
                data.put("password", password);
                break;
            default:
                break;
        }

        service.register(data, callback);
    }

    public void mobileVerifySend(String mobileNumber, Callback<JsonObject> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", mobileNumber);

        service.mobileVerifySend(data, callback);
    }

    public void mobileVerifyCheck(String mobileNumber, String verifyCode, Callback<JsonObject> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("code", verifyCode);
        data.put("mobile", mobileNumber);

        service.mobileVerifyCheck(data, callback);
    }

    public void getUserById(int id, Callback<UserEntity.UserObj> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // The profile includes images, topics, replies with their topics, and hobbies. per_page is
        // 100 and no page key is sent.
        data.put("include", "images,topics,replies,replies.topic,hobbies");
        data.put("per_page", "100");

        service.getUserById(id, data, callback);
    }

	public void update(UserInfo userInfo, Callback<JsonObject> callback) {
        service.update(userInfo, callback);
	}

    /**
     * include is passed through unchanged, so callers can request fewer relations than the
     * no-argument overload does.
     */
    public void getCurrentUserInfo(String include, Callback<UserEntity.UserObj> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("include", include);
        data.put("per_page", "10");

        service.getCurrentUserInfo(data, callback);
    }

    public void getCurrentUserInfo(Callback<UserEntity.UserObj> callback){
        getCurrentUserInfo("images,topics,replies,replies.topic,hobbies", callback);
    }

    public void passwordResetVerifySend(String mobileNumber, Callback<JsonObject> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", mobileNumber);

        service.passwordResetVerifySend(data, callback);
    }

    public void passwordReset(String mobileNumber, String verifycode, String password, Callback<JsonObject> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", mobileNumber);
        data.put("code", verifycode);
        data.put("password", password);

        service.passwordReset(data, callback);
    }

	public void login(String username, String password, Callback<TokenEntity> callback) {
		// login does not use this model's service or auth type. A new TokenModel fetches a
		// password-grant token and delivers it as a TokenEntity.
		TokenModel tokenModel = new TokenModel(context);
		tokenModel.fetchPasswordGrantToken(username, password, callback);
	}

	public void followUser(int userId, Callback<JsonObject> callback) {
		OMApplication omApplication = (OMApplication)OMApplication.getContext();
		// Following yourself is blocked locally: a Toast is shown and the method returns without
		// calling the callback. This requires the application context to be an OMApplication with
		// a signed-in user, because getUserInfo() is dereferenced.
		if(OMUtils.isEqualToNumber(userId, omApplication.getUserInfo().getId())){
			Toast.makeText(omApplication, "You can not follow yourself.", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> data = new HashMap<String, String>();
        service.followUser(userId, data, callback);
	}

	public void followUsers(List<Integer> userIds, Callback<JsonObject> callback) {
		Map<String, String> data = new HashMap<String, String>();
		int userIdsIdx = 0;
		// Ids become indexed keys. For example, [5, 9] gives user_ids[0]=5 and user_ids[1]=9. An
		// empty list sends an empty map, and a null list throws NullPointerException in the loop.
		for (int userId : userIds) {
			data.put("user_ids[" + userIdsIdx + "]", String.valueOf(userId));
			userIdsIdx++;
		}

	    service.followUsers(data, callback);
	}

	public void unfollowUser(int userId, Callback<JsonObject> callback) {
		OMApplication omApplication = (OMApplication)OMApplication.getContext();
		// This is the same self-check as followUser: no request is sent and the callback never
		// fires.
		if(OMUtils.isEqualToNumber(userId, omApplication.getUserInfo().getId())) {
			Toast.makeText(omApplication, "You can not unfollow yourself.", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> data = new HashMap<String, String>();
		service.unfollowUser(userId, data, callback);
	}

    /**
     * The keyword goes as its own API argument, and only follow_status is requested as extra data.
     */
    public void search(String keyword, Callback<UserEntity.UserList> callback) {
        Map<String, String> data = new HashMap<String, String>();
		data.put("extra", "follow_status");

        service.search(keyword, data, callback);
    }

	public void getUserInfo(int userId, Callback<UserEntity.UserObj> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("extra", "follow_status");
		// Compared with getUserById, this adds channels and in_block_lists plus follow status, and
		// passes the stored coordinates as a separate argument.
		data.put("include", "images,topics,replies,replies.topic,hobbies,channels,in_block_lists");
        data.put("per_page", "100");

		service.getUserInfo(userId, data, getCoordinates(), callback);
	}

	public void getFollowing(int userId, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("extra", "follow_status");

		service.getFollowing(userId, data, callback);
	}

	public void getFollowers(int userId, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("extra", "follow_status");

		service.getFollowers(userId, data, callback);
	}

	/**
	 * The topic, reply, favorite, block-list, credit and subscriber lists all page at 30 per page
	 * with the caller's page number.
	 */
	public void getTopics(int userId, int pageIndex, Callback<TopicEntity.TopicList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("per_page", "30");
		data.put("page", String.valueOf(pageIndex));

        service.getTopics(userId, data, callback);
	}

	public void getReplies(int userId, int pageIndex, Callback<ReplyEntity.ReplyList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("include", "topic");
		data.put("per_page", "30");
		data.put("page", String.valueOf(pageIndex));

        service.getReplies(userId, data, callback);
	}

	public void getFavorites(int userId, int pageIndex, Callback<FavoriteEntity> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("include", "show.channel");
        data.put("per_page", "30");
		data.put("page", String.valueOf(pageIndex));

        service.getFavorites(userId, data, callback);
	}

	public void report(int id, String reason, Callback<JsonObject> callback) {
        service.report(id, reason, callback);
	}

	public void getFriends(int userId, Callback<UserEntity.UserList> callback) {
        service.getFriends(userId, callback);
	}

	public void getJoinedChatGroups(int userId, Callback<ChatGroupEntity.ChatGroupList> callback) {
        service.getJoinedChatGroups(userId, callback);
	}

	/**
	 * Requests a fixed sample of five recommended users with images and follow status, with no
	 * page key.
	 */
	public void getRecommended(Callback<UserEntity.UserList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("include", "images");
		data.put("extra", "follow_status");
		data.put("per_page", "5");

		service.getRecommended(data,  callback);
	}

	/**
	 * Uses the same lookup as the UserFilterModel helper: returns [longitude, latitude] from
	 * preferences, with empty strings when none are saved.
	 */
	private String[] getCoordinates(){
		String longitude = PreferenceUtils.getInstance(context).getString("coordinates_longitude", "");
		String latitude = PreferenceUtils.getInstance(context).getString("coordinates_latitude", "");

		String coordinates[] = {longitude, latitude};

		return coordinates;
	}

    /**
     * status sends only the stored coordinates.
     */
    public void status(Callback<UserStatusEntity> callback) {
        service.status(getCoordinates(), callback);
    }

    public void getNotifications(Constant.NotificationType type, Callback<NotificationEntity> callback) {
        // Passing zero for both the page and the last id means neither key is sent, so the request
        // carries only object_type and include.
        getNotifications(0, type, 0, callback);
    }

    public void getNotifications(int pageIndex, Constant.NotificationType type, int pageMaxId, Callback<NotificationEntity> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // object_type uses the enum's toString, which is the constant name unless NotificationType
        // overrides it.
        data.put("object_type", type.toString());
        // Paging keys are added only for positive values. pageIndex 2 with pageMaxId 0 sends
        // page=2 and no last_id, while pageIndex 0 with pageMaxId 150 sends only last_id=150.
        if(pageIndex > 0) {
            data.put("page", String.valueOf(pageIndex));
        }
        if(pageMaxId > 0){
            data.put("last_id", String.valueOf(pageMaxId));
        }
        data.put("include", "user");

        service.getNotifications(data, callback);
    }

    public void getAllUsersInBlockList(int pageIndex, Callback<UserEntity.UserList> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("include", "user");
        data.put("per_page", "30");
        data.put("page", String.valueOf(pageIndex));

        service.getAllUsersInBlockList(data, callback);
    }

    /**
     * The user id arrives as a String and is sent as block_user_id. Removal below takes the
     * block-list record id, not the user id.
     */
    public void moveIntoBlackList(String userId, Callback<JsonObject> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("block_user_id", userId);

        service.moveIntoBlockList(data, callback);
    }

    public void removeFromBlackList(int blockListRecordId, Callback<JsonObject> callback) {
        service.removeFromBlockList(blockListRecordId, callback);
    }


    public void getCreditLogList(int pageIndex, Callback<CreditEntity> callback){
        Map<String, String> data = new HashMap<String, String>();
        data.put("per_page", "30");
        data.put("page", String.valueOf(pageIndex));
        service.getCreditLogList(data, callback);
    }

	public void getAllSubscribers(int userId, int pageIndex, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("per_page", "30");
		data.put("page", String.valueOf(pageIndex));

		service.getAllSubscribers(userId, data, callback);
	}
}
