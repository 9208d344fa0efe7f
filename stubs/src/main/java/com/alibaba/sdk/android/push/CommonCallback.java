// Stand-in for the push service SDK (Aliyun push): the answer to an alias request.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
