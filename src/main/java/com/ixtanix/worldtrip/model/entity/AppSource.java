package com.ixtanix.worldtrip.model.entity;

/**
 * 用户来源
 */
public class AppSource {
}
