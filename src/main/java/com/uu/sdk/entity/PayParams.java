/*
 * Mutable holder for one purchase request: the caller's order id, product details, amounts and the
 * paying role. Values are stored as given, and nothing checks that amount equals product_price
 * times product_count, so callers must supply consistent numbers.
 */
package com.uu.sdk.entity;

/**
 * 支付参数实体类
 */
public class PayParams {
    /**
     * Order id supplied by the calling game; null until set.
     */
    private String cp_order_id;
    // 商品ID
    private String product_id;
    // 商品名称
    private String product_name;
    // 购买商品的SKU数量
    private int product_count;
    /**
     * 实际的支付额度
     */
    private int amount;
    // 商品的价格
    private int product_price;
    //扩展属性
    private String ext;
    /**
     * Role details of the paying player; null until setRoleInfo is called.
     */
    private RoleInfo roleInfo;

    /**
     * Returns 0 when setAmount was never called, as do the other int getters; the unit of amount
     * is not defined here.
     */
    public int getAmount() {
        return amount;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getExt() {
        return ext;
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

    public int getProduct_price() {
        return product_price;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
