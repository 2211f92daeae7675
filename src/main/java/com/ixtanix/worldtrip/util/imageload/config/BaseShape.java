package com.ixtanix.worldtrip.util.imageload.config;

/**
 * 形状基类
 */
public class BaseShape {

}
