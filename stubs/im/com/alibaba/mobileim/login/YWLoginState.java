// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle(0), disconnect(1), success(2), logining(3), fail(4);

    private final int value;

    YWLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
