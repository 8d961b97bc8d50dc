/*
 * Holds the price bounds for reporting, with defaults of start -1 and end 0; plain accessors with
 * no range checks.
 */
package com.uu.sdk.entity;

/**
 * 上报配置类
 *
 */
public class ReportConfig {

    //过滤价格上报限制
    //上报的最小值
    private int startPrice = -1;
    //上报的最大值
    private int endPrice = 0;

    public int getEndPrice() {
        return endPrice;
    }

    public int getStartPrice() {
        return startPrice;
    }

    public void setEndPrice(int endPrice) {
        this.endPrice = endPrice;
    }

    public void setStartPrice(int startPrice) {
        this.startPrice = startPrice;
    }
}
