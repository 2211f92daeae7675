/*
 * Wraps a single Payment result and exposes it through a getter only.
 */
package com.ixtanix.worldtrip.model.entity;

/**
 * 支付确认结果
 */
public class ConfirmPay {

    private Payment payment;

    public Payment getPayment() {
        return payment;
    }
}
