// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}
