// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.tcms.env;

public enum YWEnvType {
    ONLINE
}
