// Stand-in for Umeng push SDK's registration callback (the SDK is served by no registry).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
