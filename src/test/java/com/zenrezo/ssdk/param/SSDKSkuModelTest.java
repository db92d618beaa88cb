/*
 * Turns a server product JSON into the game's product fields through SSDKSkuModel.create and
 * toJSON, and compares the result as a whole string, so the order of the keys is pinned too.
 */
package com.zenrezo.ssdk.param;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSDKSkuModelTest {

    @Test
    public void serverProductBecomesTheGamesProductWithAWholePrice() throws Exception {
        JSONObject server = new JSONObject("{\"id\":\"gems_300\",\"name\":\"300 Gems\",\"price\":\"4.99\",\"currency\":\"USD\",\"currencySymbol\":\"$\"}");
        JSONObject game = SSDKSkuModel.create(server).toJSON();
        // "4.99" becomes "4", so the fraction is dropped rather than rounded, and
        // product_global_text is empty when the server sends no global_show_text.
        assertEquals("{\"product_id\":\"gems_300\",\"product_name\":\"300 Gems\",\"product_price\":\"4\","
                + "\"product_currency_code\":\"USD\",\"product_symbol\":\"$\",\"product_global_text\":\"\"}", game.toString());
        // put changes the same server object and returns it, so this create sees every earlier
        // field plus global_show_text.
        assertEquals("Gems", SSDKSkuModel.create(server.put("global_show_text", "Gems")).toJSON().getString("product_global_text"));
    }
}
