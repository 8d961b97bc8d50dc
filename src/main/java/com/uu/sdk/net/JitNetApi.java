/*
 * Entry point for the reporting calls. Each method merges a cached snapshot map from one of the
 * Jit*Map singletons with call-specific fields into a TreeMap, passes it to JitService, and
 * returns a Call that has not run yet; the caller executes or enqueues it, typically with a
 * JitCallback. Retrofit is built once against UUConstant.SDK_SERVER_URL with the shared OkHttp
 * client, so every request passes through the signing and retry interceptors, and FastJSON
 * converts response bodies into JitResult.
 */
package com.uu.sdk.net;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.RegBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * 统计接口
 */
public class JitNetApi {
    /**
     * The Retrofit-generated implementation of JitService, created once in the constructor.
     */
    private final JitService roopService;

    private JitNetApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UUConstant.SDK_SERVER_URL)
                .client(JitHttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();

        roopService = retrofit.create(JitService.class);
    }

    private static class SingletonHolder {
        private static JitNetApi instance = new JitNetApi();
    }

    public static JitNetApi getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 数据行为
     *
     * @param burying_point_type
     */
    public Call<JitResult<Object>> dataBehavior(String burying_point_type) {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.putAll(JitDataBehaviorMap.getInstance().getDataBehaviorInfoMap());
        // Put after the snapshot is merged, so it replaces any snapshot key with the same name.
        params.put("burying_point_type", burying_point_type);
        return roopService.dataBehavior(params);
    }

    /**
     * 游戏激活上报
     */
    public Call<JitResult<Object>> gameAction() {
        // Sends the activation snapshot as it is, with no extra fields.
        return roopService.gameAction(
                JitActionMap.getInstance().getActiveInfoMap()
        );
    }

    /**
     * 注册接口
     */
    public Call<JitResult<Object>> gameReg(RegBody bean) {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.putAll(JitRegMap.getInstance().getRegInfoMap());
        // Only these six bean fields are added on top of the device snapshot from JitRegMap. The
        // bean's own device fields are not sent, and each put replaces any snapshot key with the
        // same name.
        params.put("user_id", bean.user_id);
        params.put("game_server_user_id", bean.game_server_user_id);
        params.put("type", bean.type);
        params.put("errorMessage", bean.errorMessage);
        params.put("name_type", bean.name_type);
        params.put("channel_type", bean.channel_type);
        return roopService.gameReg(params
        );
    }

    /**
     * 媒介行为上报
     *
     * @param payBeanJson
     * @param mediaType
     */
    public Call<JitResult<Object>> mediaBehavior(String payBeanJson, String mediaType) {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.putAll(JitMediaBehaviorMap.getInstance().getMediaBehaviorInfoMap());
        // payBeanJson is sent as an already serialized string, alongside the app and version
        // snapshot.
        params.put("payBeanJson", payBeanJson);
        params.put("mediaType", mediaType);
        return roopService.mediaBehavior(params
        );
    }

    /**
     * 激活上报
     */
    public Call<JitResult<Object>> mediaReport(String action_type) {
        Map<String, Object> params = new TreeMap<>();
        params.putAll(JitActionMap.getInstance().getActiveInfoMap());
        // Reuses the activation device snapshot and adds action_type to tell the events apart.
        params.put("action_type", action_type);
        return roopService.mediaReport(
                params
        );
    }
}
