// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {
}
