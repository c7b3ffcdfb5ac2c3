package com.tencent.tauth;

/** Stand-in for the QQ connect SDK's listener (that SDK is not to be had). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
