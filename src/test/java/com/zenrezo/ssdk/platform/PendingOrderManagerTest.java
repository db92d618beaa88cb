/*
 * Tests the PendingOrderManager singleton: storing orders by order_id, updating their pay status
 * and channel order, listing the available ones, removing them and counting verification checks.
 * setUp initialises it with the application and clears it, because the same instance carries over
 * between tests.
 */
package com.zenrezo.ssdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderManagerTest {
    private final PendingOrderManager store = PendingOrderManager.instance();

    @Before
    public void setUp() {
        store.init(RuntimeEnvironment.getApplication());
        store.clear();
    }

    private static JSONObject order(String id, int payStatus) throws Exception {
        return new JSONObject().put("order_id", id).put("pay_status", payStatus).put("pay_check_count", 0);
    }

    @Test
    public void keepsOneEntryAnOrderAndReplaysOnlyPaidOnes() throws Exception {
        store.push(order("SO1", 0));
        store.push(order("SO1", 1));
        store.push(order("SO2", 0));
        // SO2 is pushed unpaid and then marked paid, so it is the one order available for replay.
        store.updatePayStatus("SO2", 1);
        // The channel order id is stored on the order as sdk_order_id, together with the given
        // result JSON.
        store.updateChannelOrder("SO2", "GPA.2", "{\"gp_pay_result\":\"0\"}");
        assertEquals(1, store.availableOrders().length());
        assertEquals("GPA.2", store.findOrderWithOrderID("SO2").getString("sdk_order_id"));
        assertNull(store.findOrderWithOrderID("SO1"));
        store.pop("SO2");
        assertNull(store.findOrderWithOrderID("SO2"));
    }

    @Test
    public void countsChecksOfStoredOrdersOnly() throws Exception {
        store.push(order("SO3", 1));
        // SO4 has no pay_check_count, and its count still reads as 0.
        store.push(new JSONObject().put("order_id", "SO4"));
        assertEquals(0, store.getCheckCount("SO3"));
        assertEquals(0, store.getCheckCount("SO4"));
        // addCheckCount stores the value it is given: two calls with the current count plus one
        // give 1 and then 2, while adding would give 3.
        store.addCheckCount("SO3", store.getCheckCount("SO3") + 1);
        store.addCheckCount("SO3", store.getCheckCount("SO3") + 1);
        assertEquals(2, store.getCheckCount("SO3"));
        // An order that was never stored returns VERIFY_TOTAL_COUNT instead of 0.
        assertEquals(PendingOrderManager.VERIFY_TOTAL_COUNT, store.getCheckCount("SO9"));
    }
}
