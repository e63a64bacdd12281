package com.wn.retail.jpos113.f53;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wn.retail.dal.f53.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import jpos.CashChanger;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DirectIOEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;

/**
 * Test helper: the application's side of the service "F53" of jpos.xml, pointed at a fresh device
 * stand-in and memory file; opened, claimed and enabled, with the events it receives.
 */
final class ServiceOverStandIn implements AutoCloseable {

    final StandIn standIn;
    final CashChanger cashChanger = new CashChanger();
    final List<StatusUpdateEvent> statusEvents = new CopyOnWriteArrayList<StatusUpdateEvent>();
    final List<DirectIOEvent> directIOEvents = new CopyOnWriteArrayList<DirectIOEvent>();

    ServiceOverStandIn(String... standInArguments) throws Exception {
        standIn = new StandIn(standInArguments);
        JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("F53");
        entry.modifyPropertyValue("port", standIn.port);
        entry.modifyPropertyValue("memoryFile", standIn.dir.resolve("f53.mem").toString());
        cashChanger.addStatusUpdateListener(statusEvents::add);
        cashChanger.addDirectIOListener(directIOEvents::add);
        cashChanger.open("F53");
        cashChanger.claim(1000);
        cashChanger.setDeviceEnabled(true);
    }

    /** Closes the service and opens, claims and enables it again. */
    void reopen() throws JposException {
        cashChanger.close();
        cashChanger.open("F53");
        cashChanger.claim(1000);
        cashChanger.setDeviceEnabled(true);
    }

    /** Waits up to 10 s for the condition (the service polls the device every 2 s). */
    static void await(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.holds());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** @return the status update event numbers received */
    List<Integer> statusEventNumbers() {
        return statusEvents.stream().map(StatusUpdateEvent::getStatus).collect(Collectors.toList());
    }

    /** @return the DirectIO event numbers received */
    List<Integer> directIOEventNumbers() {
        return directIOEvents.stream().map(DirectIOEvent::getEventNumber).collect(Collectors.toList());
    }

    /** @return the cash counts string of readCashCounts */
    String cashCounts() throws JposException {
        String[] counts = new String[1];
        cashChanger.readCashCounts(counts, new boolean[1]);
        return counts[0];
    }

    @Override
    public void close() throws Exception {
        try {
            cashChanger.close();
        } finally {
            standIn.close();
        }
    }
}
