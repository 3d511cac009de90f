/*
 * Keeps one shared IM kit and drives SDK start-up, login, logout and the auto-login state. initSDK
 * rebuilds a kit from the stored auto-login user id and app key, initialises the SDK, and installs
 * a callback that records each auto-login phase in mAutoLoginState and broadcasts it in-process.
 * initIMKit also attaches the connection listener, which on a kick-off clears saved preferences
 * and reopens the login screen. login needs a kit to exist; loginOut falls back to the SDK's
 * global kit.
 */
package com.pelnovel.guide.ui.im;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.IMAutoLoginInfoStoreUtil;
import com.alibaba.tcms.env.YWEnvType;
import com.pelnovel.guide.App;
import com.pelnovel.guide.ui.LoginActivity;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginHelper {

    public final static String APP_KEY = "YOUR_OPENIM_APP_KEY";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares
     * this kit, listener and state.
     */
    private static LoginHelper sInstance = new LoginHelper();
    private Application mApp;
    /**
     * One listener object is reused so addConnectionListener can remove it before adding it to a
     * new core.
     */
    private YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();
	public static YWEnvType sEnvType = YWEnvType.ONLINE;
	private YWIMKit mIMKit;
	/**
	 * getTribeInviteMessages hands out this list itself, so callers read and change the same
	 * instance; nothing in this class adds to it.
	 */
	private List<Map<YWTribe, YWTribeMember>> mTribeInviteMessages = new ArrayList<Map<YWTribe,YWTribeMember>>();
	private YWLoginState mAutoLoginState = YWLoginState.idle;

	public static LoginHelper getInstance() {
		return sInstance;
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}

	public void setIMKit(YWIMKit imKit) {
		this.mIMKit = imKit;
	}

	/**
	 * Replaces any held kit with one for this user and app key, then hooks the listener onto its
	 * core; a null userid throws because toString is called on it.
	 */
	public void initIMKit(String userid, String appKey) {
		mIMKit = YWAPI.getIMKitInstance(userid.toString(), appKey);
		addConnectionListener();
	}

	public YWLoginState getAutoLoginState() {
		return mAutoLoginState;
	}

	public void setAutoLoginState(YWLoginState loginState) {
		this.mAutoLoginState = loginState;
	}

	public void initSDK(Application context) {
        mApp = context;
		String userid = IMAutoLoginInfoStoreUtil.getLoginUserId();
		String appkey = IMAutoLoginInfoStoreUtil.getAppkey();
		// TextUtils.isEmpty treats null and empty alike, so a missing id or key skips kit creation
		// and login stays a no-op until a kit is set.
		if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appkey)){
			LoginHelper.getInstance().initIMKit(userid, appkey);
		}
		YWAPI.init(mApp, APP_KEY);
		initAutoLoginStateCallback();
	}

	private void sendAutoLoginState(YWLoginState state) {
		Intent intent = new Intent("com.openim.autoLoginStateActionn");
		intent.putExtra("state", state.getValue());
		LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
	}

    /**
     * 登录
     */
    public void login(String userId, String password, String appKey, IWxCallback callback) {
        // Without a kit the request is dropped and the callback is never called.
        if (mIMKit != null) {
            YWLoginParam loginParam = YWLoginParam.createLoginParam(userId,
                    password);
            // A null or empty app key selects server type 0 with a plain password type; otherwise
            // the param's own defaults apply.
            if (TextUtils.isEmpty(appKey)) {
				loginParam.setServerType(0);
                loginParam.setPwdType(YWPwdType.pwd);
            }
            IYWLoginService mLoginService = mIMKit
                    .getLoginService();
            mLoginService.login(loginParam, callback);
        }

    }

    private void addConnectionListener() {
        if (mIMKit != null) {
            YWIMCore imCore = mIMKit.getIMCore();
            imCore.removeConnectionListener(mYWConnectionListenerImpl);// 避免同一个Listener对象注册多次
            imCore.addConnectionListener(mYWConnectionListenerImpl);
        }
    }

    /**
     * 登出
     */
    public void loginOut() {
        // The login screens log in through the global IM kit without handing it on here.
        YWIMKit imKit = mIMKit != null ? mIMKit : YWAPI.getIMKitInstance();
        if (imKit != null) {
            IYWLoginService mLoginService = imKit
                    .getLoginService();
            // Both outcomes are only logged; mAutoLoginState and saved preferences are left as
            // they are.
            mLoginService.logout(new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    YWLog.i("LoginHelper", "登出成功");
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String description) {
                    YWLog.i("LoginHelper", "登出成功");
                }
            });
        }

    }

    /**
     * 全局监听类，掌握imsdk连接状态，方便在监听回调里面做不同处理
     */
    private class YWConnectionListenerImpl implements IYWConnectionListener {

        @Override
        public void onDisconnect(int code, String info) {
            // -3：账号在别处登录，被踢下线
            if (code == -3) {
                // Other disconnect codes are ignored; for this one, local receivers hear the
                // disconnect before the field is set, then preferences are wiped and the login
                // screen is started.
                sendAutoLoginState(YWLoginState.disconnect);
                LoginHelper.getInstance().setAutoLoginState(
                        YWLoginState.disconnect);
                Toast.makeText(App.getContext(), "被踢下线", Toast.LENGTH_LONG).show();
                YWLog.i("LoginHelper", "被踢下线");
                SharedPreferencesHelper.clearAll(App.getContext());
                Intent intent = new Intent(App.getContext(), LoginActivity.class);
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            }
        }

        @Override
        public void onReConnecting() {
        }

        @Override
        public void onReConnected() {
            YWLog.i("LoginHelper", "onReConnected");
        }
    }

	/**
	 * Every phase overwrites mAutoLoginState before broadcasting it, so getAutoLoginState matches
	 * the last broadcast.
	 */
	private void initAutoLoginStateCallback() {
		YWChannel.setAutoLoginCallBack(new IWxCallback(){

			@Override
			public void onSuccess(Object... result) {
				mAutoLoginState = YWLoginState.success;
				sendAutoLoginState(mAutoLoginState);
			}

			@Override
			public void onProgress(int progress) {
				mAutoLoginState = YWLoginState.logining;
				sendAutoLoginState(mAutoLoginState);
			}

			@Override
			public void onError(int code, String info) {
				mAutoLoginState = YWLoginState.fail;
				sendAutoLoginState(mAutoLoginState);
			}

		});
	}

	public List<Map<YWTribe, YWTribeMember>> getTribeInviteMessages() {
		return this.mTribeInviteMessages;
	}

}
