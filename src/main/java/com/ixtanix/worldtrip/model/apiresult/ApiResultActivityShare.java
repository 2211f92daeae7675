/*
 * Holds one ShareBean; the getter returns the stored reference and the setter overwrites it,
 * accepting null.
 */
package com.ixtanix.worldtrip.model.apiresult;

import com.ixtanix.worldtrip.model.entity.ShareBean;

/**
 * 活动分享信息
 */
public class ApiResultActivityShare {
    private ShareBean share;

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
