package com.ixtanix.worldtrip.model.apiresult;

/**
 * 分享App
 */
public class ApiResultAppShare {
}
