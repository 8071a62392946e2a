package com.jalderio.jalderio.api;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.HobbyEntity;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Hobby endpoints. attach and detach are POSTs, but their map goes into the URL query string and
 * no body is sent. batchAttach sends hobby_ids[] as a form body with one pair per id, and only the
 * token goes in the map.
 */
public interface HobbyApi {

    @GET("/hobby_categories")
    public void getAllHobbyCategories(Callback<HobbyEntity> cb);

    /**
     * categoryId is filled into the path. No token or query map is sent with this request.
     */
    @GET("/hobby_categories/{categoryId}/hobbies")
    public void getHobbiesByCategoryId(@Path("categoryId") int categoryId, Callback<HobbyEntity> cb);

    /**
     * Example: token = &lt;token&gt;&hobby_id = 1
     * @param map 包含了 access token 以及 hobby id
     * @param cb JsonObject类型的回调
     */
    @POST("/hobbies/attach")
    public void attachUserHobby(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * Example: token = &lt;token&gt;&hobby_id = 1
     * @param map 包含了 access token 以及 hobby id
     * @param cb JsonObject类型的回调
     */
    @POST("/hobbies/detach")
    public void detachUserHobby(@QueryMap Map<String, String> map, Callback<JsonObject> cb);

    /**
     * 批量关联用户兴趣
     * @param hobbyGroup 改group包含在参数表中的hobby_ids
     * @param map 包含了 access token
     * @param cb JsonObject类型的回调
     */
    @FormUrlEncoded
    @POST("/hobbies/batch_attach")
    public void batchAttach(@Field("hobby_ids[]") String[] hobbyGroup, @QueryMap Map<String,String> map, Callback<JsonObject> cb);
}
