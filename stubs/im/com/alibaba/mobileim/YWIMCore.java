// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore implements IYWLoginService {
    private YWLoginState mLoginState = YWLoginState.idle;
    private final List<IYWConnectionListener> mConnectionListeners = new ArrayList<IYWConnectionListener>();

    public YWLoginState getLoginState() {
        return mLoginState;
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    /**
     * Any non-empty user id and password log in here, with the callback run at once; the OpenIM
     * SDK checks them with its server instead.
     */
    @Override
    public void login(YWLoginParam param, IWxCallback callback) {
        if (TextUtils.isEmpty(param.userId) || TextUtils.isEmpty(param.password)) {
            mLoginState = YWLoginState.fail;
            callback.onError(-1, "用户名或密码为空");
            return;
        }
        mLoginState = YWLoginState.success;
        IMAutoLoginInfoStoreUtil.setLoginUserId(param.userId);
        callback.onSuccess(param.userId);
    }

    @Override
    public void logout(IWxCallback callback) {
        mLoginState = YWLoginState.idle;
        IMAutoLoginInfoStoreUtil.setLoginUserId(null);
        for (IYWConnectionListener listener : new ArrayList<IYWConnectionListener>(mConnectionListeners)) {
            listener.onDisconnect(0, "logout");
        }
        callback.onSuccess();
    }
}
