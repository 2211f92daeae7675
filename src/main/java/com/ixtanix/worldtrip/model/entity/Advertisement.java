package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class Advertisement implements Serializable {
}
