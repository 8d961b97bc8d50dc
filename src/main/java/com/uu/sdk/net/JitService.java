/*
 * Declares the five form-encoded POST endpoints, resolved relative to the base URL. Each takes a
 * field map that Retrofit encodes as form fields. Because the bodies are FormBody,
 * JitSignInterceptor can read and sign every field. All endpoints return the JitResult envelope
 * with untyped data.
 */
package com.uu.sdk.net;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface JitService {
    /**
     * 数据行为接口
     */
    @FormUrlEncoded
    @POST("data/behavior")
    Call<JitResult<Object>> dataBehavior(@FieldMap Map<String, Object> fieldMap);

    /**
     * 游戏激活
     */
    @FormUrlEncoded
    @POST("report/gameActive")
    Call<JitResult<Object>> gameAction(@FieldMap Map<String, Object> fieldMap);

    /**
     * 游戏注册
     */
    @FormUrlEncoded
    @POST("report/reg")
    Call<JitResult<Object>> gameReg(@FieldMap Map<String, Object> fieldMap);

    /**
     * 媒介行为
     */
    @FormUrlEncoded
    @POST("data/toutiaoreport")
    Call<JitResult<Object>> mediaBehavior(@FieldMap Map<String, Object> fieldMap);


    /**
     * 媒介行为激活上报
     */
    @FormUrlEncoded
    @POST("api/data/mediareport")
    Call<JitResult<Object>> mediaReport(@FieldMap Map<String, Object> fieldMap);

}
