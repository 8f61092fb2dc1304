/*
 * Catch-all row model shared by several lists. Each producer sets only the fields its list needs;
 * for example, HomeActivity sets just categoryName and imgURL for each category. Every field
 * except the combination list starts null, so readers must cope with fields their producer never
 * set. All values are strings, including totals, counts and pin.
 */
package com.seldetec.fynapp.Model;

import java.util.ArrayList;

/**
 * One row of any list the app shows: a product with its size and price combinations, a
 * category, a placed order or a saved address, each using its own fields.
 */
public class Product {
    private String product_name;
    private String description;
    private String imgURL;
    private String p_id;
    private String discountper;
    private String categoryName;
    private String datatime;
    private String time;
    private String orderNo;
    private String invoiceNo;
    private String invoiceStatus;
    /**
     * totalprice, noOfItems, subTotal and deliveryCharges are stored as received text, not
     * numbers, so any arithmetic needs parsing first.
     */
    private String totalprice;
    private String customerId;
    private String noOfItems;
    private String subTotal;
    private String deliveryCharges;
    private String houseNo;
    private String laneNo;
    private String laneName;
    private String areaName;
    private String landmark;
    private String city;
    private String state;
    private String pin;
    /**
     * Final and created with the object, so it is never null and starts empty.
     */
    private final ArrayList<ProductCombination> productCombList = new ArrayList<>();

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgURL() {
        return imgURL;
    }

    /**
     * For categories, HomeActivity stores the server's imagePath field here.
     */
    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getDiscountper() {
        return discountper;
    }

    public void setDiscountper(String discountper) {
        this.discountper = discountper;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * HomeActivity fills this from the categoryName field of each element in /categories/getAll.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(String noOfItems) {
        this.noOfItems = noOfItems;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getLaneNo() {
        return laneNo;
    }

    public void setLaneNo(String laneNo) {
        this.laneNo = laneNo;
    }

    public String getLaneName() {
        return laneName;
    }

    public void setLaneName(String laneName) {
        this.laneName = laneName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show up in this product.
     */
    public ArrayList<ProductCombination> getProductCombList() {
        return productCombList;
    }

    /**
     * Appends in call order and keeps duplicates; nothing checks for an existing entry with the
     * same units.
     */
    public void addToProductCombList(ProductCombination productCombination) {
        productCombList.add(productCombination);
    }
}
