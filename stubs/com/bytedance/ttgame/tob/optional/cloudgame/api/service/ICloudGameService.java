/*
 * Stand-in for the cloud game component's service API.
 */
package com.bytedance.ttgame.tob.optional.cloudgame.api.service;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameGetGPTokenCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameLoginInfo;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.GameCustomMessage;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageCallback;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.MessageHandler;

public interface ICloudGameService extends IService {
    void onLifecycle(Context context, String lifecycle);

    void login(CloudGameLoginCallback callback);

    boolean isLogin();

    int getAgeType();

    String getAccessToken();

    void pay(CloudGamePayInfo info, CloudGamePayCallback callback);

    boolean isRunningCloud();

    void exitCloud();

    String getCpExtra();

    String getRiskControlInfo();

    String getCloudGameLaunchScene();

    void sendMessage(GameCustomMessage message, MessageCallback callback);

    void registerMessageHandler(MessageHandler handler);

    void unregisterMessageHandler(MessageHandler handler);

    String getDeviceInfo();

    void loginByGameAccount(CloudGameLoginInfo gameLoginInfo, CloudGameLoginCallback callback);

    void loginByGameAccountGPTokenBefore(CloudGameGetGPTokenCallback callback);

    void loginByGameAccountGPTokenAfter(CloudGameLoginInfo gameLoginInfo, CloudGameLoginCallback callback);

    void logoutByGameAccount(CloudGameLoginCallback callback);
}
