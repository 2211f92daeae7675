/*
 * Holds one AppAct reference; the getter returns it as stored and the setter replaces it without
 * checks.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.AppAct;

/**
 * 优惠活动返回的数据实体类
 *
 */
public class ApiResultActivityData {
    private AppAct activity;

    public AppAct getActivity() {
        return activity;
    }

    public void setActivity(AppAct activity) {
        this.activity = activity;
    }
}
