/*
 * Checks that counts parsed without a coin part get added coins in front of the semicolon: as bare
 * values when built with false, and as value:count when built with true.
 */
package com.wn.retail.jpos113.f53;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CashChangerCashCountsTest {

    @Test
    void coinsAreAddedToCountsParsedWithoutCoins() throws Exception {
        CashChangerCashCounts values = new CashChangerCashCounts(";200,100", false);
        values.addCoin(5);
        assertEquals("5;200,100", values.toString());

        CashChangerCashCounts counts = new CashChangerCashCounts(";200:1,100:2", true);
        counts.addCoins(5, 3);
        counts.addCoin(2);
        assertEquals("5:3;200:1,100:2", counts.toString());
    }
}
