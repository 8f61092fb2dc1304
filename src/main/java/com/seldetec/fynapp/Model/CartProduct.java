/*
 * Plain holder for one cart line: product name, unit, rate, image path, the two ids and the
 * quantity, all as strings. It has no behaviour of its own. Code that parses the server reply
 * fills it through the setters, and list code reads it through the getters.
 */
package com.seldetec.fynapp.Model;

/** One line of the user's cart, as the server's order items list gives it. */
public class CartProduct {
    private String product_name;
    private String product_unit;
    /**
     * Rate and quantity are kept as text, so any total needs parsing. A non-numeric value only
     * fails at that point.
     */
    private String product_rate;
    private String product_img_path;
    private String p_id;
    private String oi_id;
    private String quantity;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    public String getProduct_rate() {
        return product_rate;
    }

    public void setProduct_rate(String product_rate) {
        this.product_rate = product_rate;
    }

    public String getProduct_img_path() {
        return product_img_path;
    }

    public void setProduct_img_path(String product_img_path) {
        this.product_img_path = product_img_path;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getOi_id() {
        return oi_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
