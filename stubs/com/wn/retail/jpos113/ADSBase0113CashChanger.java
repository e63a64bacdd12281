/*
 * Most public JavaPOS methods first call checkOpenedClaimedEnabled with the states they need, then
 * reach the subclass through call, which turns a RuntimeException from a hook into JPOS_E_FAILURE.
 * open sets logicalName, entry and callbacks before doOpen and only afterwards starts the single
 * daemon event thread; close shuts that thread down and clears the queue. An event put while no
 * thread exists stays queued until open delivers it. Each putEvent and each FreezeEvents change
 * schedules a task that drains the shared queue until it is empty or events are frozen. Every
 * instance shares the static CLAIMS map, whose monitor is also used to wait for and wake claimers,
 * so release must remove its entry and notify, or a waiting claim blocks until its timeout.
 */
package com.wn.retail.jpos113;

import com.wn.log.WNLogger;
import com.wn.log.liblogger.WNLibLoggerFactory;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jpos.CashChangerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DirectIOEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.CashChangerService113;
import jpos.services.EventCallbacks;

/**
 * Replacement for the JavaPOS base library's CashChanger service base (the library cannot be had).
 * It keeps the JavaPOS state (open, claimed, enabled, power, device and full status), checks it
 * with the JavaPOS error codes before each do* hook of the subclass, reads the configuration from
 * the JposEntry of the logical name, delivers events through the EventCallbacks given to open on
 * an event thread of its own (held back while FreezeEvents is true) and keeps the inventory, whose
 * STAT_ entries are the statistics.
 */
public abstract class ADSBase0113CashChanger implements CashChangerService113 {

    /** A diagnostic log; the subclass writes to it when one is set. */
    public interface Diagnostic {
        void addEntry(int errorCode, String errorCodeText, int extendedErrorCode, String description);
    }

    /** A call into the subclass. */
    private interface Hook {
        void run() throws JposException;
    }

    /** The claiming service of each logical name. */
    private static final Map<String, ADSBase0113CashChanger> CLAIMS = new HashMap<String, ADSBase0113CashChanger>();

    /** The diagnostic log, none by default. */
    protected Diagnostic diagnostic = null;

    private WNLogger baseLogger = WNLibLoggerFactory.getLogger("ADSBase0113CashChanger");
    private String logicalName;
    private JposEntry entry;
    private EventCallbacks callbacks;
    private ExecutorService eventThread;
    private final Queue<JposEvent> events = new ArrayDeque<JposEvent>();
    private final Map<String, String> inventory = new TreeMap<String, String>();

    private int state = JposConst.JPOS_S_CLOSED;
    private boolean claimed;
    private boolean deviceEnabled;
    private boolean freezeEvents;
    private boolean asyncMode;
    private boolean dataEventEnabled;
    private boolean realTimeDataEnabled;
    private int currentService;
    private int powerNotify = JposConst.JPOS_PN_DISABLED;
    private int powerState = JposConst.JPOS_PS_UNKNOWN;
    private int deviceStatus = CashChangerConst.CHAN_STATUS_OK;
    private int fullStatus = CashChangerConst.CHAN_STATUS_OK;
    private String checkHealthText = "";

    // ------------------------------------------------------------------
    // hooks of the subclass
    // ------------------------------------------------------------------

    protected abstract void doOpen(String logicalName, OSServiceConfiguration configuration) throws JposException;

    protected abstract void doClose() throws JposException;

    protected abstract void doClaim(int timeout) throws JposException;

    protected abstract void doRelease() throws JposException;

    protected abstract void doSetDeviceEnabled(boolean enabled) throws JposException;

    protected abstract String doCheckHealthInternal() throws JposException;

    protected abstract String doCheckHealthExternal() throws JposException;

    protected abstract String doCheckHealthInteractive() throws JposException;

    protected abstract void doDirectIO(int command, int[] data, Object obj) throws JposException;

    protected abstract void doClearInput() throws JposException;

    protected abstract void doSetDataEventEnabled(boolean enabled) throws JposException;

    protected abstract void doDispenseChange(int amount, int exit, String currencyCode, boolean asyncMode) throws JposException;

    protected abstract void doDispenseCash(String cashCounts, int exit, String currencyCode, boolean asyncMode) throws JposException;

    protected abstract void doReadCashCounts(String[] cashCounts, boolean[] discrepancy, String currencyCode) throws JposException;

    protected abstract void doAdjustCashCounts(String cashCounts) throws JposException;

    protected abstract void doBeginDeposit() throws JposException;

    protected abstract void doEndDeposit(int success) throws JposException;

    protected abstract void doFixDeposit() throws JposException;

    protected abstract void doPauseDepositPause() throws JposException;

    protected abstract void doPauseDepositRestart() throws JposException;

    protected abstract void doCompareFirmwareVersion(String firmwareFileName, int[] result) throws JposException;

    protected abstract void doUpdateFirmware(String firmwareFileName) throws JposException;

    protected abstract void doResetStatistics(String statisticsBuffer) throws JposException;

    protected abstract void doRetrieveStatistics(String[] statisticsBuffer) throws JposException;

    protected abstract void doUpdateStatistics(String statisticsBuffer) throws JposException;

    protected abstract String doGetCurrencyCode();

    protected abstract void doSetCurrencyCode(String currencyCode) throws JposException;

    protected abstract String doGetCurrencyCodeList();

    protected abstract String doGetCurrencyCashList(String currencyCode);

    protected abstract String doGetExitCashList(String currencyCode, int currentExit);

    protected abstract int doGetCurrentExit();

    protected abstract void doSetCurrentExit(int currentExit) throws JposException;

    protected abstract int doGetDeviceExits();

    protected abstract int doGetDepositAmount();

    protected abstract String doGetDepositCounts();

    protected abstract String doGetDepositCashList(String currencyCode);

    protected abstract String doGetDepositCodeList();

    protected abstract int doGetDeviceServiceVersion();

    protected abstract String doGetDeviceServiceDescription();

    protected abstract String doGetPhysicalDeviceName();

    protected abstract String doGetPhysicalDeviceDescription();

    protected abstract int doGetCapPowerReporting();

    protected abstract boolean doGetCapCompareFirmwareVersion();

    protected abstract boolean doGetCapUpdateFirmware();

    protected abstract boolean doGetCapStatisticsReporting();

    protected abstract boolean doGetCapUpdateStatistics();

    protected abstract boolean doGetCapDeposit();

    protected abstract boolean doGetCapDepositDataEvent();

    protected abstract boolean doGetCapDiscrepancy();

    protected abstract boolean doGetCapEmptySensor();

    protected abstract boolean doGetCapFullSensor();

    protected abstract boolean doGetCapNearEmptySensor();

    protected abstract boolean doGetCapNearFullSensor();

    protected abstract boolean doGetCapPauseDeposit();

    protected abstract boolean doGetCapRepayDeposit();

    protected abstract boolean doGetCapJamSensor();

    protected abstract boolean doGetCapRealTimeData();

    // ------------------------------------------------------------------
    // services for the subclass
    // ------------------------------------------------------------------

    /** Takes the logger of the trace profile for the base's own messages. */
    protected void initializeTrace(String profile) {
        baseLogger = WNLibLoggerFactory.getLogger(profile);
    }

    /** @return the property key of the opened entry; def if it has none and optional is true */
    protected String getConfigStringValue(String key, boolean optional, String def) throws JposException {
        Object value = entry.getPropertyValue(key);
        if (value == null) {
            if (!optional) {
                throw new JposException(JposConst.JPOS_E_NOEXIST, "mandatory configuration key '" + key + "' of '" + logicalName + "' is missing");
            }
            return def;
        }
        return value.toString().trim();
    }

    /** @return the property key as boolean ("true" or "false") */
    protected boolean getConfigBooleanValue(String key, boolean optional, boolean def) throws JposException {
        String value = getConfigStringValue(key, optional, Boolean.toString(def));
        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "configuration key '" + key + "' is no boolean: " + value);
        }
        return Boolean.parseBoolean(value);
    }

    /** @return the property key as int, at least min */
    protected int getConfigIntValue(String key, boolean optional, int def, int min) throws JposException {
        return getConfigIntValue(key, optional, def, min, Integer.MAX_VALUE);
    }

    /** @return the property key as int in min .. max */
    protected int getConfigIntValue(String key, boolean optional, int def, int min, int max) throws JposException {
        String value = getConfigStringValue(key, optional, Integer.toString(def));
        try {
            int result = Integer.parseInt(value);
            if (result >= min && result <= max) {
                return result;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "configuration key '" + key + "' must be a number from " + min + " to " + max + ": " + value);
    }

    protected void addInventoryEntry(String key, String value) {
        synchronized (inventory) {
            inventory.put(key, value);
        }
    }

    /** Publishes the inventory: writes it to the trace. */
    protected void updateInventoryEntries() {
        synchronized (inventory) {
            baseLogger.debug("inventory of " + logicalName + ": " + inventory);
        }
    }

    /**
     * Writes a monitoring entry to the trace.
     * 
     * @param severity
     *            1 unknown, 2 normal, 3 maintenance, 4 error
     */
    protected void addMonitoringEntry(int severity, int errorCode, int extendedErrorCode, String description, String extra) {
        String text = "monitoring " + logicalName + ": severity " + severity + ", error " + errorCode + "/" + extendedErrorCode + ": " + description + extra;
        if (severity >= 3) {
            baseLogger.warn(text, null);
        } else {
            baseLogger.info(text);
        }
    }

    /** Sets DeviceStatus from the service's code (13 ok, 5 jam, 11 empty, 12 near empty) and reports a change. */
    protected synchronized void setDeviceStatus(int code) {
        int status = code == 5 ? CashChangerConst.CHAN_STATUS_JAM : (code == 11 || code == 12) ? code : CashChangerConst.CHAN_STATUS_OK;
        int old = deviceStatus;
        deviceStatus = status;
        if (status == old) {
            return;
        }
        if (old == CashChangerConst.CHAN_STATUS_JAM) {
            putEvent(new StatusUpdateEvent(this, CashChangerConst.CHAN_STATUS_JAMOK), null);
        }
        if (status != CashChangerConst.CHAN_STATUS_OK) {
            putEvent(new StatusUpdateEvent(this, status), null);
        } else if (old != CashChangerConst.CHAN_STATUS_JAM) {
            putEvent(new StatusUpdateEvent(this, CashChangerConst.CHAN_STATUS_EMPTYOK), null);
        }
    }

    /** Sets FullStatus; CHAN_STATUS_FULLOK reads as CHAN_STATUS_OK. */
    protected void setFullStatus(int status) throws JposException {
        fullStatus = status == CashChangerConst.CHAN_STATUS_FULLOK ? CashChangerConst.CHAN_STATUS_OK : status;
    }

    /** Sets PowerState and reports a change while PowerNotify is enabled. */
    protected synchronized void setPowerState(int ps) throws JposException {
        if (ps < JposConst.JPOS_PS_UNKNOWN || ps > JposConst.JPOS_PS_OFF_OFFLINE) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid power state " + ps);
        }
        if (ps != powerState && ps != JposConst.JPOS_PS_UNKNOWN && powerNotify == JposConst.JPOS_PN_ENABLED) {
            putEvent(new StatusUpdateEvent(this, ps), null);
        }
        powerState = ps;
    }

    protected int powerState() {
        return powerState;
    }

    /** Throws the JavaPOS error for the first state of open, claimed and enabled that is required and missing. */
    protected void checkOpenedClaimedEnabled(boolean open, boolean claim, boolean enabled) throws JposException {
        if (open && state == JposConst.JPOS_S_CLOSED) {
            throw new JposException(JposConst.JPOS_E_CLOSED, "service is not open");
        }
        if (claim && !claimed) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "device is not claimed");
        }
        if (enabled && !deviceEnabled) {
            throw new JposException(JposConst.JPOS_E_DISABLED, "device is not enabled");
        }
    }

    /** Queues an event for the application; it is delivered on the event thread while FreezeEvents is false. */
    protected void putEvent(JposEvent event, Object extra) {
        synchronized (events) {
            events.add(event);
        }
        deliverEvents();
    }

    private void deliverEvents() {
        ExecutorService thread = eventThread;
        if (thread != null) {
            thread.execute(() -> {
                while (!freezeEvents) {
                    JposEvent event;
                    synchronized (events) {
                        event = events.poll();
                    }
                    if (event == null) {
                        return;
                    }
                    if (event instanceof StatusUpdateEvent) {
                        callbacks.fireStatusUpdateEvent((StatusUpdateEvent) event);
                    } else if (event instanceof DirectIOEvent) {
                        callbacks.fireDirectIOEvent((DirectIOEvent) event);
                    }
                }
            });
        }
    }

    /** Runs a hook; a RuntimeException of the subclass becomes JPOS_E_FAILURE. */
    private void call(Hook hook) throws JposException {
        try {
            hook.run();
        } catch (RuntimeException e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "internal error: " + e, e);
        }
    }

    // ------------------------------------------------------------------
    // BaseService
    // ------------------------------------------------------------------

    public void open(String logicalName, EventCallbacks callbacks) throws JposException {
        if (state != JposConst.JPOS_S_CLOSED) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "service is already open");
        }
        JposEntry jposEntry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
        if (jposEntry == null) {
            throw new JposException(JposConst.JPOS_E_NOEXIST, "no JavaPOS entry for '" + logicalName + "'");
        }
        this.logicalName = logicalName;
        this.entry = jposEntry;
        this.callbacks = callbacks;
        call(() -> doOpen(logicalName, new OSServiceConfiguration(jposEntry)));
        eventThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "events " + logicalName);
            t.setDaemon(true);
            return t;
        });
        state = JposConst.JPOS_S_IDLE;
        deliverEvents();
    }

    public void close() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        if (claimed) {
            release();
        }
        call(this::doClose);
        state = JposConst.JPOS_S_CLOSED;
        eventThread.shutdown();
        eventThread = null;
        synchronized (events) {
            events.clear();
        }
    }

    public void claim(int timeout) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        if (claimed) {
            return;
        }
        if (timeout < JposConst.JPOS_FOREVER) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid timeout " + timeout);
        }
        synchronized (CLAIMS) {
            long end = System.currentTimeMillis() + timeout;
            while (CLAIMS.get(logicalName) != null) {
                long wait = end - System.currentTimeMillis();
                if (timeout != JposConst.JPOS_FOREVER && wait <= 0) {
                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "device is claimed by another application");
                }
                try {
                    CLAIMS.wait(timeout == JposConst.JPOS_FOREVER ? 0 : wait);
                } catch (InterruptedException e) {
                    throw new JposException(JposConst.JPOS_E_TIMEOUT, "claim interrupted", e);
                }
            }
            call(() -> doClaim(timeout));
            CLAIMS.put(logicalName, this);
            claimed = true;
        }
    }

    public void release() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        if (!claimed) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "device is not claimed");
        }
        if (deviceEnabled) {
            setDeviceEnabled(false);
        }
        call(this::doRelease);
        synchronized (CLAIMS) {
            claimed = false;
            CLAIMS.remove(logicalName);
            CLAIMS.notifyAll();
        }
    }

    public void setDeviceEnabled(boolean enabled) throws JposException {
        checkOpenedClaimedEnabled(true, true, false);
        if (enabled == deviceEnabled) {
            return;
        }
        call(() -> doSetDeviceEnabled(enabled));
        deviceEnabled = enabled;
        if (!enabled) {
            powerState = JposConst.JPOS_PS_UNKNOWN;
        }
    }

    public boolean getDeviceEnabled() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return deviceEnabled;
    }

    public boolean getClaimed() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return claimed;
    }

    public int getState() {
        return state;
    }

    public boolean getFreezeEvents() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return freezeEvents;
    }

    public void setFreezeEvents(boolean freeze) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        freezeEvents = freeze;
        deliverEvents();
    }

    public String getCheckHealthText() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return checkHealthText;
    }

    public void checkHealth(int level) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        String[] text = new String[1];
        switch (level) {
        case JposConst.JPOS_CH_INTERNAL:
            call(() -> text[0] = doCheckHealthInternal());
            break;
        case JposConst.JPOS_CH_EXTERNAL:
            call(() -> text[0] = doCheckHealthExternal());
            break;
        case JposConst.JPOS_CH_INTERACTIVE:
            call(() -> text[0] = doCheckHealthInteractive());
            break;
        default:
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid health check level " + level);
        }
        checkHealthText = text[0];
    }

    public void directIO(int command, int[] data, Object obj) throws JposException {
        call(() -> doDirectIO(command, data, obj));
    }

    public int getDeviceServiceVersion() throws JposException {
        return doGetDeviceServiceVersion();
    }

    public String getDeviceServiceDescription() throws JposException {
        return doGetDeviceServiceDescription();
    }

    public String getPhysicalDeviceName() throws JposException {
        return doGetPhysicalDeviceName();
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return doGetPhysicalDeviceDescription();
    }

    // ------------------------------------------------------------------
    // capabilities
    // ------------------------------------------------------------------

    public int getCapPowerReporting() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapPowerReporting();
    }

    public boolean getCapCompareFirmwareVersion() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapCompareFirmwareVersion();
    }

    public boolean getCapUpdateFirmware() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapUpdateFirmware();
    }

    public boolean getCapStatisticsReporting() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapStatisticsReporting();
    }

    public boolean getCapUpdateStatistics() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapUpdateStatistics();
    }

    public boolean getCapDeposit() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapDeposit();
    }

    public boolean getCapDepositDataEvent() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapDepositDataEvent();
    }

    public boolean getCapDiscrepancy() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapDiscrepancy();
    }

    public boolean getCapEmptySensor() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapEmptySensor();
    }

    public boolean getCapFullSensor() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapFullSensor();
    }

    public boolean getCapNearEmptySensor() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapNearEmptySensor();
    }

    public boolean getCapNearFullSensor() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapNearFullSensor();
    }

    public boolean getCapPauseDeposit() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapPauseDeposit();
    }

    public boolean getCapRepayDeposit() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapRepayDeposit();
    }

    public boolean getCapJamSensor() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapJamSensor();
    }

    public boolean getCapRealTimeData() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCapRealTimeData();
    }

    // ------------------------------------------------------------------
    // properties
    // ------------------------------------------------------------------

    public int getPowerNotify() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return powerNotify;
    }

    public void setPowerNotify(int notify) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        if (deviceEnabled || (notify == JposConst.JPOS_PN_ENABLED && doGetCapPowerReporting() == JposConst.JPOS_PR_NONE)
                || (notify != JposConst.JPOS_PN_ENABLED && notify != JposConst.JPOS_PN_DISABLED)) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "PowerNotify cannot be set to " + notify + " now");
        }
        powerNotify = notify;
    }

    public int getPowerState() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return powerState;
    }

    public int getDeviceStatus() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return deviceStatus;
    }

    public int getFullStatus() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return fullStatus;
    }

    public boolean getAsyncMode() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return asyncMode;
    }

    public void setAsyncMode(boolean mode) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        asyncMode = mode;
    }

    public int getAsyncResultCode() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return 0;
    }

    public int getAsyncResultCodeExtended() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return 0;
    }

    public String getCurrencyCashList() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCurrencyCashList(doGetCurrencyCode());
    }

    public String getCurrencyCode() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCurrencyCode();
    }

    public void setCurrencyCode(String currencyCode) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        call(() -> doSetCurrencyCode(currencyCode));
    }

    public String getCurrencyCodeList() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCurrencyCodeList();
    }

    public int getCurrentExit() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetCurrentExit();
    }

    public void setCurrentExit(int exit) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        if (exit < 1 || exit > doGetDeviceExits()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "CurrentExit must be 1 to " + doGetDeviceExits());
        }
        doSetCurrentExit(exit);
    }

    public int getDeviceExits() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetDeviceExits();
    }

    public String getExitCashList() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetExitCashList(doGetCurrencyCode(), doGetCurrentExit());
    }

    public int getDataCount() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return 0;
    }

    public boolean getDataEventEnabled() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return dataEventEnabled;
    }

    public void setDataEventEnabled(boolean enabled) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        doSetDataEventEnabled(enabled);
        dataEventEnabled = enabled;
    }

    public int getDepositAmount() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetDepositAmount();
    }

    public String getDepositCashList() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetDepositCashList(doGetCurrencyCode());
    }

    public String getDepositCodeList() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetDepositCodeList();
    }

    public String getDepositCounts() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return doGetDepositCounts();
    }

    public int getDepositStatus() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return CashChangerConst.CHAN_STATUS_DEPOSIT_END;
    }

    public int getCurrentService() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return currentService;
    }

    public void setCurrentService(int service) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        currentService = service;
    }

    public boolean getRealTimeDataEnabled() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return realTimeDataEnabled;
    }

    public void setRealTimeDataEnabled(boolean enabled) throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        realTimeDataEnabled = enabled;
    }

    public int getServiceCount() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return 0;
    }

    public int getServiceIndex() throws JposException {
        checkOpenedClaimedEnabled(true, false, false);
        return 0;
    }

    // ------------------------------------------------------------------
    // methods
    // ------------------------------------------------------------------

    public void clearInput() throws JposException {
        checkOpenedClaimedEnabled(true, true, false);
        call(this::doClearInput);
    }

    public void dispenseChange(int amount) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        call(() -> doDispenseChange(amount, doGetCurrentExit(), doGetCurrencyCode(), asyncMode));
    }

    public void dispenseCash(String cashCounts) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        call(() -> doDispenseCash(cashCounts, doGetCurrentExit(), doGetCurrencyCode(), asyncMode));
    }

    public void readCashCounts(String[] cashCounts, boolean[] discrepancy) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        call(() -> doReadCashCounts(cashCounts, discrepancy, doGetCurrencyCode()));
    }

    public void adjustCashCounts(String cashCounts) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        call(() -> doAdjustCashCounts(cashCounts));
    }

    public void beginDeposit() throws JposException {
        checkDeposit();
        call(this::doBeginDeposit);
    }

    public void endDeposit(int success) throws JposException {
        checkDeposit();
        call(() -> doEndDeposit(success));
    }

    public void fixDeposit() throws JposException {
        checkDeposit();
        call(this::doFixDeposit);
    }

    public void pauseDeposit(int control) throws JposException {
        checkDeposit();
        if (control == CashChangerConst.CHAN_DEPOSIT_PAUSE) {
            call(this::doPauseDepositPause);
        } else if (control == CashChangerConst.CHAN_DEPOSIT_RESTART) {
            call(this::doPauseDepositRestart);
        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid pause control " + control);
        }
    }

    private void checkDeposit() throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        if (!doGetCapDeposit()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "deposit is not supported");
        }
    }

    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        if (!doGetCapCompareFirmwareVersion()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "compareFirmwareVersion is not supported");
        }
        call(() -> doCompareFirmwareVersion(firmwareFileName, result));
    }

    /** Loads the firmware and reports the result as status update event (complete or failed). */
    public void updateFirmware(String firmwareFileName) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        if (!doGetCapUpdateFirmware()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "updateFirmware is not supported");
        }
        try {
            call(() -> doUpdateFirmware(firmwareFileName));
        } catch (JposException e) {
            putEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_UF_FAILED_DEV_OK), null);
            throw e;
        }
        putEvent(new StatusUpdateEvent(this, JposConst.JPOS_SUE_UF_COMPLETE), null);
    }

    /** Resets the device's statistics. */
    public void resetStatistics(String statisticsBuffer) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        call(() -> doResetStatistics(statisticsBuffer));
    }

    /**
     * Returns the inventory's STAT_ entries as UnifiedPOS statistics XML in statisticsBuffer[0],
     * all of them for an empty buffer, else those named in its comma separated list.
     */
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        String wanted = "," + statisticsBuffer[0].replace(" ", "") + ",";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<UPOSStat version=\"1.13.0\">\n");
        synchronized (inventory) {
            for (Map.Entry<String, String> e : inventory.entrySet()) {
                if (e.getKey().startsWith("STAT_") && (wanted.equals(",,") || wanted.contains("," + e.getKey() + ","))) {
                    xml.append(" <Parameter><Name>").append(e.getKey()).append("</Name><Value>").append(e.getValue()).append("</Value></Parameter>\n");
                }
            }
        }
        statisticsBuffer[0] = xml.append("</UPOSStat>").toString();
        call(() -> doRetrieveStatistics(statisticsBuffer));
    }

    /** Sets the STAT_ entries named in the comma separated list "name=value,...". */
    public void updateStatistics(String statisticsBuffer) throws JposException {
        checkOpenedClaimedEnabled(true, true, true);
        for (String item : statisticsBuffer.split(",")) {
            String[] nameValue = item.split("=", 2);
            if (nameValue.length != 2 || !nameValue[0].trim().startsWith("STAT_")) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid statistic '" + item + "'");
            }
            addInventoryEntry(nameValue[0].trim(), nameValue[1].trim());
        }
        call(() -> doUpdateStatistics(statisticsBuffer));
    }
}
