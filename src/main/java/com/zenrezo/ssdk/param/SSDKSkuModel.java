/*
 * Represents one purchasable product: id, name, price, currency code and symbol, plus optional
 * display text. create builds an instance from a product JSON object and cuts the price down to a
 * whole number. toJSON writes the fields back out under product_-prefixed keys, so its output is
 * not in the shape create reads.
 */
package com.zenrezo.ssdk.param;

import org.json.JSONException;
import org.json.JSONObject;

public class SSDKSkuModel {

    private String productId;
    private String productName;
    private String price;
    private String currency;
    private String currencySymbol;
    /**
     * The constructor always overwrites this default, so passing null leaves the field null rather
     * than empty.
     */
    private String globalShowText = "";

    public SSDKSkuModel(String productId, String productName, String price, String currency,
            String currencySymbol, String globalShowText){
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.currency = currency;
        this.currencySymbol = currencySymbol;
        this.globalShowText = globalShowText;
    }

    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null; a null productInfo throws NullPointerException.
     */
    public static SSDKSkuModel create(JSONObject productInfo) {
        String productId = productInfo.optString("id");
        String productName = productInfo.optString("name");
        // the price is truncated to its integer part
        int price = (int) Double.parseDouble(productInfo.optString("price"));
        String currency = productInfo.optString("currency");
        String currencySymbol = productInfo.optString("currencySymbol");
        // Checking has first makes an absent key yield "", the same as the field's declared
        // default.
        String globalShowText = productInfo.has("global_show_text") ? productInfo.optString("global_show_text") : "";
        return new SSDKSkuModel(productId, productName,String.valueOf(price), currency, currencySymbol, globalShowText);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getGlobalShowText() {
        return globalShowText;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setGlobalShowText(String globalShowText) {
        this.globalShowText = globalShowText;
    }

    /**
     * org.json removes a key when put is given a null value, so a null field is left out of the
     * output instead of written as JSON null.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", this.productId);
            jsonObject.put("product_name", this.productName);
            jsonObject.put("product_price", this.price);
            jsonObject.put("product_currency_code", this.currency);
            jsonObject.put("product_symbol", this.currencySymbol);
            jsonObject.put("product_global_text", this.globalShowText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "SSDKSkuModel{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", globalShowText='" + globalShowText + '\'' +
                '}';
    }
}
