package com.alipay.sdk.app;

/** Test code only: makes the Alipay stand-in answer paid (9000) or, as it does by default, unpaid (6001). */
public final class AlipayPaid {

    private AlipayPaid() {
    }

    public static void set(boolean paid) {
        PayTask.sResultStatus = paid ? "9000" : "6001";
    }
}
