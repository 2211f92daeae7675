package com.ixtanix.worldtrip.model.entity;

/**
 * 浏览统计
 */
public class Statistics {
}
