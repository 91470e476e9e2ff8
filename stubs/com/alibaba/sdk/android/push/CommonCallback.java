// Stand-in for Alibaba's cloud push client: the callback that each service call answers.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorMessage, String errorCode);
}
