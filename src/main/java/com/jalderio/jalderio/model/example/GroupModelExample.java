/*
 * Exercises GroupModel's four group calls with fixed arguments, handing each one an anonymous
 * Retrofit Callback whose success or failure method runs once the request ends. Results go only to
 * the debug log under TAG, so nothing is returned and no state is kept between calls. The
 * constructor must run first, because it builds the single GroupModel that every method shares.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.GroupEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.GroupInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.GroupModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GroupModelExample {
  private final static String TAG = GroupModelExample.class.getSimpleName();
  private Context context;
  private GroupModel groupModel;

  public GroupModelExample(final Context context) {
    this.context = context;
    this.groupModel = new GroupModel(context);
  }

  public void getAll() {
    groupModel.getAll(1, new Callback<GroupEntity>() {
      @Override
      public void success(GroupEntity groupEntity, Response response) {
        Log.d(TAG, "success");
        // Walks two levels: first each group in the response, then the users wrapper nested inside
        // that group. A response listing 2 groups of 3 users each logs 2 titles and 6 usernames.
        for (GroupInfo groupInfo : groupEntity.getData()) {
          Log.d(TAG, "title -- > " + groupInfo.getTitle());
          for (UserInfo userInfo : groupInfo.getUsers().getData()) {
            Log.d(TAG, "username -- > " + userInfo.getUsername());
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // The RetrofitError is not inspected, so network failures and HTTP failures log the same
        // line.
        Log.d(TAG, "error");
      }
    });
  }

  public void usersByGroupId() {
    groupModel.usersByGroupId(1, new Callback<UserEntity.UserList>() {
      @Override
      public void success(UserEntity.UserList userList, Response response) {
        for (UserInfo userInfo : userList.getData()) {
          Log.d(TAG, "username -- > " + userInfo.getUsername());
        }
      }

      @Override
      public void failure(RetrofitError error) {

      }
    });
  }

  /**
   * Members are passed as string ids, while maxUsers is an int.
   */
  public void createChatGroup() {
    String logo = "http://images.example/user_35_2015-03-08_20:11:51-SbcSUk.jpg";
    String name = "helloa20150208";
    String description = "这是一个测试";
    int access = 1;
    int maxUsers = 200;
    String[] members = new String[]{"1", "3"};
    // The arguments follow the model's parameter order: logo, name, description, access, maxUsers,
    // then the member ids.
    groupModel.createChatGroup(logo, name, description, access,
        maxUsers, members, new Callback<ChatGroupEntity.ChatGroupObj>() {
          @Override
          public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {

          }

          @Override
          public void failure(RetrofitError error) {

          }
        });
  }

  public void getChatGroupInfo() {
    String gId = "1425819924710310";
    groupModel.getChatGroupInfo(gId, "users", new Callback<ChatGroupEntity.ChatGroupObj>() {
      @Override
      public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {

      }
    });
  }

}
