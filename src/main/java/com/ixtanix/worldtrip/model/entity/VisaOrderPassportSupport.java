package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 护照辅助资料
 */
public class VisaOrderPassportSupport implements Serializable {
}
