package com.ixtanix.worldtrip.module.common.manager;

/**
 * 基类的manager
 */

public class BaseManager {
}
