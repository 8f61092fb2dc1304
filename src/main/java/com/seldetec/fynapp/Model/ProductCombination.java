/*
 * Value holder for one size of a product: unit, quantity and selling price, each with a getter and
 * setter, and market price with a setter only. Each Product keeps a list of these.
 */
package com.seldetec.fynapp.Model;

/** One size of a product: its unit, quantity, selling and market price. */
public class ProductCombination {
    private String units;
    private String sellling_price;
    private String market_price;
    private String quantity;

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getSellling_price() {
        return sellling_price;
    }

    public void setSellling_price(String sellling_price) {
        this.sellling_price = sellling_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
