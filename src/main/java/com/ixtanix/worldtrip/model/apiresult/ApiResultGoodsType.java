package com.ixtanix.worldtrip.model.apiresult;

/**
 * 广告浏览统计结果
 */
public class ApiResultGoodsType {
}
