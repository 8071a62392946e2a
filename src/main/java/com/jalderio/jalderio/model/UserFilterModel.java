/*
 * Fetches filtered user lists (recommended, recent, hot, nearby) through UserFilterApi under
 * password-grant auth. Each request starts from getUserFilterMap, which reads the saved filter
 * choices from PreferenceUtils under keys defined on UserFilterPopupWindow, and then adds paging.
 * getCoordinates supplies the stored longitude and latitude as a separate argument. Preferences
 * are reread on every call, so a changed filter takes effect on the next request without
 * rebuilding the model. getAll routes a filter name to the matching list call with the default
 * page size of 30.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.jalderio.jalderio.api.UserFilterApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.jalderio.jalderio.widget.UserFilterPopupWindow;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class UserFilterModel extends OMModel {
    private UserFilterApi service;
	/**
	 * Kept so that every request can read the current filter and coordinate preferences.
	 */
	private Context context;

	public UserFilterModel(Context context){
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(context));
		this.context = context;
        service = restAdapter.create(UserFilterApi.class);
	}

	/**
	 * A new map is built on each call. Filters that were never saved are still sent, as empty
	 * strings, because each lookup falls back to "" instead of omitting the key.
	 */
	private Map<String, String> getUserFilterMap() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("extra", "follow_status");
		data.put("include", "images");
		data.put("gender", PreferenceUtils.getInstance(context).getString(UserFilterPopupWindow.GENDER_KEY, ""));
		data.put("age_interval", PreferenceUtils.getInstance(context).getString(UserFilterPopupWindow.AGE_INTERVAL_KEY, ""));
		data.put("lastlogin_interval", PreferenceUtils.getInstance(context).getString(UserFilterPopupWindow.LAST_LOGIN_INTERVAL_KEY, ""));
		data.put("maxDistance", PreferenceUtils.getInstance(context).getString(UserFilterPopupWindow.MAX_DISTANCE_KEY, ""));

		return data;
	}

	public void recommended(int pageIndex, Callback<UserEntity.UserList> callback) {
		// The short overloads fix the page size at 30. For example, recommended(2, cb) sends
		// per_page=30 and page=2.
		recommended(30, pageIndex, callback);
	}

	public void recommended(int resNum, int pageIndex, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = getUserFilterMap();
		// Paging keys are added after the filter values; they never collide with them, because the
		// filter map holds no per_page or page key.
		data.put("per_page", String.valueOf(resNum));
		data.put("page", String.valueOf(pageIndex));

		service.recommended(getCoordinates(), data, callback);
	}


	public void recent(int pageIndex, Callback<UserEntity.UserList> callback) {
		recent(30, pageIndex, callback);
	}

	public void recent(int resNum, int pageIndex, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = getUserFilterMap();
		data.put("per_page", String.valueOf(resNum));
		data.put("page", String.valueOf(pageIndex));

		service.recent(getCoordinates(), data, callback);
	}

	public void hot(int pageIndex, Callback<UserEntity.UserList> callback) {
		hot(30, pageIndex, callback);
	}

	/**
	 * hot follows the same build-then-page pattern as recommended and recent; only the API method
	 * differs.
	 */
	public void hot(int resNum, int pageIndex, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = getUserFilterMap();
		data.put("per_page", String.valueOf(resNum));
		data.put("page", String.valueOf(pageIndex));

		service.hot(getCoordinates(), data, callback);
	}

	/**
	 * nearby takes the same filter map as the other lists. Its location comes only from the
	 * coordinates argument.
	 */
	public void nearby(int resNum, int pageIndex, Callback<UserEntity.UserList> callback) {
		Map<String, String> data = getUserFilterMap();
		data.put("per_page", String.valueOf(resNum));
		data.put("page", String.valueOf(pageIndex));

		service.nearby(getCoordinates(), data, callback);
	}

    public void nearby(int pageIndex, Callback<UserEntity.UserList> callback) {
		nearby(30, pageIndex, callback);
    }

	public void getAll(String filter, int pageIndex, Callback<UserEntity.UserList> callback) {
		// An unrecognised filter name falls to default and makes no request, so the callback is
		// never invoked. A null filter throws NullPointerException from the string switch.
		switch(filter){
            case "recommended":
                recommended(pageIndex, callback);
                break;
			case "recent":
				recent(pageIndex, callback);
				break;
			case "hot":
				hot(pageIndex, callback);
				break;
			case "nearby":
				nearby(pageIndex, callback);
				break;
            default:
                break;
		}
	}

	/**
	 * Returns [longitude, latitude] in that order, which is how the API methods take it as their
	 * first argument. Coordinates that were never saved become empty strings.
	 */
	private String[] getCoordinates() {
		String longitude = PreferenceUtils.getInstance(context).getString("coordinates_longitude", "");
		String latitude = PreferenceUtils.getInstance(context).getString("coordinates_latitude", "");

		String coordinates[] = {longitude, latitude};

		return coordinates;
	}
}
