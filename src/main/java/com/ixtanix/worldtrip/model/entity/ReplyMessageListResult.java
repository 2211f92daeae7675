package com.ixtanix.worldtrip.model.entity;

import com.ixtanix.worldtrip.model.apiresult.BaseApiResultPageData;

/**
 * 留言列表（分页）
 */
public class ReplyMessageListResult extends BaseApiResultPageData<ReplyMessage> {
}
