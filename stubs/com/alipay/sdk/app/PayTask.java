// Stand-in for the Alipay SDK's PayTask (not served by any registry): there is no Alipay here, so
// pay() answers unpaid - a result string in Alipay's format with resultStatus={6001} (cancelled by
// the user). Only a test may make it answer otherwise, through setTestResultStatus; app code never
// calls that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String testResultStatus = CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus later pay() calls answer ("9000" = paid); null restores 6001. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus == null ? CANCELLED : resultStatus;
    }

    /**
     * Answers at once and ignores showLoading; the SDK runs the Alipay payment flow and blocks its
     * thread until that ends.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        if (CANCELLED.equals(status)) {
            return "resultStatus={6001};memo={\u7528\u6237\u53d6\u6d88};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
