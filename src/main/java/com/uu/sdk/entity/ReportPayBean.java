/*
 * Mutable bean for one plugin payment or order callback: product name, id and count, the order id
 * sdk_order, an int order amount, a separate double report_amount, the pay channel code, and the
 * flag for ad-platform reporting. It only stores values: nothing checks that amounts are positive,
 * that the two amounts agree, or that payChannel is one of its two listed codes.
 */
package com.uu.sdk.entity;

/**
 * 插件支付/下单回调的上报数据，金额以分为单位
 */
public class ReportPayBean {
    // 支付方式 100 微信 101 支付宝
    private int payChannel;
    private String product_name;
    private String product_id;
    private int product_count;
    // 上报金额
    private double report_amount;
    // 是否上报给广告平台
    private boolean isReport;
    private String sdk_order;
    // 订单金额
    private int amount;

    public int getAmount() {
        return amount;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public int getProduct_count() {
        return product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public double getReport_amount() {
        return report_amount;
    }

    public String getSdk_order() {
        return sdk_order;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Under JavaBeans naming, isReport and setReport form a boolean property named report, not
     * isReport.
     */
    public void setReport(boolean report) {
        isReport = report;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setReport_amount(double report_amount) {
        this.report_amount = report_amount;
    }

    public void setSdk_order(String sdk_order) {
        this.sdk_order = sdk_order;
    }
}
