// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim.login;

public enum YWPwdType {
    pwd
}
