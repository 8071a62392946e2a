/*
 * Drives the ME tab. Five profile fields are described by parallel arrays (extra key, edit screen,
 * view, label) indexed 0 to 4, matching the cases of getField and setField. Tapping a field opens
 * its screen with the index as request code; onActivityResult writes the returned value into the
 * UserInfo held by OMApplication, sends it with UserModel.update, and puts the old value back if
 * the request fails. Other entries open the user's own screens, and logout broadcasts the same
 * FORCE_OFFLINE action as PasswordGrantHandler, so both take one path.
 */
package com.jalderio.jalderio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.album.MyAlbumActivity;
import com.jalderio.jalderio.ui.chat.ChatRoomActivity;
import com.jalderio.jalderio.ui.chat.MyChatGroupListActivity;
import com.jalderio.jalderio.ui.hobby.HobbyListActivity;
import com.jalderio.jalderio.ui.show.PublishShowActivity;
import com.jalderio.jalderio.ui.user.BlackListActivity;
import com.jalderio.jalderio.ui.user.CreditListActivity;
import com.jalderio.jalderio.ui.user.FavoriteListActivity;
import com.jalderio.jalderio.ui.user.SetBirthdayActivity;
import com.jalderio.jalderio.ui.user.SetHometownActivity;
import com.jalderio.jalderio.ui.user.SetRegionActivity;
import com.jalderio.jalderio.ui.user.SetSignatureActivity;
import com.jalderio.jalderio.ui.user.SetUsernameActivity;
import com.jalderio.jalderio.ui.user.SubscribedListActivity;
import com.jalderio.jalderio.ui.user.SubscribersListActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.ui.user.UserSpaceReplyActivity;
import com.jalderio.jalderio.ui.user.UserSpaceTopicActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The ME tab: the signed-in user's profile fields, edited on their own screens and saved with
 * UserModel.update, the ways into the user's own screens, and logging out.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /** The extra each profile screen takes and returns, in the order of FIELD_VIEWS. */
    private static final String[] FIELDS = {"username", "signature", "birthday", "region", "from"};
    /**
     * Same index order as FIELDS; adding a field means growing all four arrays and both switches.
     */
    private static final Class<?>[] FIELD_SCREENS = {SetUsernameActivity.class, SetSignatureActivity.class,
            SetBirthdayActivity.class, SetRegionActivity.class, SetHometownActivity.class};
    private static final int[] FIELD_VIEWS = {R.id.me_username, R.id.me_signature, R.id.me_birthday,
            R.id.me_region, R.id.me_hometown};
    /**
     * Format strings: showUser passes the field's value as their one argument.
     */
    private static final int[] FIELD_LABELS = {R.string.me_username, R.string.me_signature, R.string.me_birthday,
            R.string.me_region, R.string.me_hometown};
    /**
     * Every other clickable view; each is handled by the switch in onClick.
     */
    private static final int[] ENTRIES = {R.id.me_space, R.id.me_album, R.id.me_topics, R.id.me_replies, R.id.me_hobbies, R.id.me_black_list, R.id.me_credits, R.id.me_favorites, R.id.me_subscribed,
            R.id.me_subscribers, R.id.me_publish_show, R.id.me_nearby, R.id.me_search, R.id.me_chat_rooms, R.id.me_chat_groups,
            R.id.me_language, R.id.me_logout};

    /**
     * Kept for showUser and for the success callback, which run outside onCreateView.
     */
    private View view;
    /**
     * Built with PasswordGrantHandler, so a 401 on update forces the user offline.
     */
    private UserModel userModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_me, container, false);
        userModel = new UserModel(getActivity(), new PasswordGrantHandler(getActivity()));
        // Field views and entry views share the one listener; onClick checks field views first.
        for (int id : FIELD_VIEWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Only a master publishes shows.
        view.findViewById(R.id.me_publish_show).setVisibility(OMApplication.getInstance().getUserInfo().isMaster() ? View.VISIBLE : View.GONE);
        showUser();
        return view;
    }

    private void showUser() {
        UserInfo user = OMApplication.getInstance().getUserInfo();
        for (int i = 0; i < FIELDS.length; i++) {
            // A null field shows as an empty value, for example "" in the birthday label when no
            // birthday is set.
            String value = getField(user, i);
            ((TextView) view.findViewById(FIELD_VIEWS[i])).setText(getString(FIELD_LABELS[i], value == null ? "" : value));
        }
    }

    /**
     * Index 4 and any index outside 0 to 3 go to the default case, which returns from.
     */
    private static String getField(UserInfo user, int field) {
        switch (field) {
            case 0: return user.username;
            case 1: return user.signature;
            case 2: return user.birthday;
            case 3: return user.region;
            default: return user.from;
        }
    }

    /**
     * Same index mapping as getField, so a value read at one index is written back to the same
     * field.
     */
    private static void setField(UserInfo user, int field, String value) {
        switch (field) {
            case 0: user.username = value; break;
            case 1: user.signature = value; break;
            case 2: user.birthday = value; break;
            case 3: user.region = value; break;
            default: user.from = value; break;
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo user = OMApplication.getInstance().getUserInfo();
        // The request code is the field's index; tapping me_region gives i = 3, the extra "region"
        // and request code 3.
        for (int i = 0; i < FIELD_VIEWS.length; i++) {
            if (v.getId() == FIELD_VIEWS[i]) {
                Intent intent = new Intent(getActivity(), FIELD_SCREENS[i]);
                // Passes the current value, which may be null, under the same key the screen
                // returns.
                intent.putExtra(FIELDS[i], getField(user, i));
                startActivityForResult(intent, i);
                return;
            }
        }
        // Any id that is neither a field view nor listed here falls through and does nothing.
        switch (v.getId()) {
            case R.id.me_space:
                UserSpaceActivity.launcher(getActivity(), user.getId());
                break;
            case R.id.me_album:
                MyAlbumActivity.launcher(getActivity(), user.getId());
                break;
            case R.id.me_topics:
                UserSpaceTopicActivity.launcher(getActivity(), user.getId());
                break;
            case R.id.me_replies:
                UserSpaceReplyActivity.launcher(getActivity(), user.getId());
                break;
            case R.id.me_hobbies:
                HobbyListActivity.launcher(getActivity());
                break;
            case R.id.me_black_list:
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            case R.id.me_credits:
                startActivity(new Intent(getActivity(), CreditListActivity.class));
                break;
            case R.id.me_favorites:
                startActivity(new Intent(getActivity(), FavoriteListActivity.class));
                break;
            case R.id.me_subscribed:
                SubscribedListActivity.launcher(getActivity());
                break;
            case R.id.me_subscribers:
                SubscribersListActivity.launcher(getActivity());
                break;
            case R.id.me_publish_show:
                PublishShowActivity.launcher(getActivity(), user.getId());
                break;
            case R.id.me_nearby:
                PeopleNearByActivity.launcher(getActivity());
                break;
            case R.id.me_search:
                SearchableActivity.launcher(getActivity());
                break;
            case R.id.me_chat_rooms:
                ChatRoomActivity.launcher(getActivity());
                break;
            case R.id.me_chat_groups:
                startActivity(new Intent(getActivity(), MyChatGroupListActivity.class));
                break;
            case R.id.me_language:
                startActivity(new Intent(getActivity(), ChangeLanguageActivity.class));
                break;
            case R.id.me_logout:
                // Logging out goes through the same broadcast as a forced offline on 401.
                getActivity().sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled screens, results without data, and request codes of 5 or more, which
        // no field screen uses.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode >= FIELDS.length) {
            return;
        }
        final UserInfo user = OMApplication.getInstance().getUserInfo();
        final int field = requestCode;
        // Saved so a failed update can restore it.
        final String before = getField(user, field);
        // Changes the shared UserInfo before the request; a missing extra sets the field to null.
        setField(user, field, data.getStringExtra(FIELDS[field]));
        // Sends the whole user record, not only the changed field.
        userModel.update(user, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (view != null) {
                    // The labels are refreshed only on success, so they never show a value the
                    // server rejected.
                    showUser();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Restoring the field is enough, because the labels were never changed.
                setField(user, field, before);
                // Uses the application context, since getActivity() may return null by the time
                // the callback runs.
                Toast.makeText(OMApplication.getContext(), R.string.me_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
