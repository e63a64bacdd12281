package com.wn.retail.example;

import jpos.CashChanger;
import jpos.JposException;

/**
 * Example of a point-of-sale application's part: opens the JavaPOS CashChanger "F53" (jpos.xml),
 * claims and enables it, adjusts the cash counts when a counts string is given, dispenses change
 * and prints the cash counts before and after.
 * <p>
 * Usage: CashChangerExample AMOUNT [COUNTS], COUNTS as readCashCounts gives them (e.g.
 * ";200:10,100:10,50:10,20:10-;200:0,100:0,50:0,20:0").
 */
public final class CashChangerExample {

    public static void main(String[] args) throws JposException
    {
        CashChanger cashChanger = new CashChanger();
        cashChanger.open("F53");
        try {
            cashChanger.claim(1000);
            cashChanger.setDeviceEnabled(true);
            System.out.println("DeviceStatus " + cashChanger.getDeviceStatus() + ", PowerState " + cashChanger.getPowerState());
            if (args.length > 1) {
                cashChanger.adjustCashCounts(args[1]);
            }
            printCashCounts(cashChanger);
            try {
                cashChanger.dispenseChange(Integer.parseInt(args[0]));
                System.out.println("dispensed " + args[0]);
            } catch (JposException e) {
                System.out.println("dispenseChange(" + args[0] + ") failed: error " + e.getErrorCode() + ", extended " + e.getErrorCodeExtended() + ": "
                        + e.getMessage());
            }
            printCashCounts(cashChanger);
            cashChanger.setDeviceEnabled(false);
            cashChanger.release();
        } finally {
            cashChanger.close();
        }
    }

    private static void printCashCounts(CashChanger cashChanger) throws JposException
    {
        String[] counts = new String[1];
        boolean[] discrepancy = new boolean[1];
        cashChanger.readCashCounts(counts, discrepancy);
        System.out.println("cash counts " + counts[0] + (discrepancy[0] ? " (discrepancy)" : ""));
    }
}
