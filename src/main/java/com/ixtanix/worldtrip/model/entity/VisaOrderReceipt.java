package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

/**
 * 发票信息
 */
public class VisaOrderReceipt implements Serializable {
}
