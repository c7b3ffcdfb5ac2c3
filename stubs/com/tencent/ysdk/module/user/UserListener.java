package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent game SDK's user listener (that SDK is not to be had). */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
