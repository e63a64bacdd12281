package com.wn.retail.jpos113.f53;

import com.alvozo.psw.denominator.Denominator;
import com.alvozo.psw.denominator.DenominatorEqualEmpty;
import com.alvozo.psw.denominator.DenominatorMinBills;
import com.alvozo.psw.denominator.DenominatorMinBillsLowFillStatus;
import com.alvozo.psw.denominator.IDispensableUnit;
import com.alvozo.psw.denominator.NotesSelection;
import com.alvozo.psw.denominator.Result;
import com.wn.log.WNLogger;
import com.wn.log.liblogger.WNLibLoggerFactory;
import com.wn.retail.dal.f53.F53HandleFactory;
import com.wn.retail.dal.f53.IF53;
import com.wn.retail.dal.f53.IF53EventListener;
import com.wn.retail.dal.f53.config.Configuration;
import com.wn.retail.dal.f53.data.Bill;
import com.wn.retail.dal.f53.data.CashCount;
import com.wn.retail.dal.f53.data.CashCounts;
import com.wn.retail.dal.f53.data.Cassette;
import com.wn.retail.dal.f53.data.Cassettes;
import com.wn.retail.dal.f53.data.Denomination;
import com.wn.retail.dal.f53.data.DeviceStatus;
import com.wn.retail.dal.f53.data.DispenseEvent;
import com.wn.retail.dal.f53.data.PowerState;
import com.wn.retail.dal.f53.data.SystemError;
import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.dal.f53.fwapi.message.DeviceInformationSpecificResponse;
import com.wn.retail.dal.f53.fwapi.message.SensorLevelInformation;
import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.fwu.f53.FWUDeviceNoteOutF53;
import com.wn.retail.jpos113.ADSBase0113CashChanger;
import com.wn.retail.jpos113.OSServiceConfiguration;
import com.wn.retail.jpos113.service.jmx.IServiceAttributeValuePopulator;
import com.wn.retail.jpos113.service.jmx.IServiceAttributeValuePopulatorCashChangerF53;
import com.wn.retail.jpos113.service.jmx.IServiceClaimHandler;
import com.wn.retail.jpos113.service.jmx.IServiceClaimable;
import com.wn.retail.jpos113.service.jmx.ServiceAttributeValuePopulatorFactory;
import com.wn.retail.jpos113.service.jmx.ServiceClaimAndOperationHandler;
import com.wn.retail.jpos113base.utils.DirectIOHelperWNLogger;
import com.wn.retail.jpos113base.utils.WNManifestReader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jpos.CashChangerConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.DirectIOEvent;
import jpos.services.CashChangerService113;

/**
 * JavaPOS DS (Device Service) for JCM F53 bill dispenser module.
 * <p>
 * <h3>Configuration</h3> The following keys are read from the JavaPOS configuration:
 * <table border="1">
 * <tr>
 * <th>key</th>
 * <th>default</th>
 * <th>description</th>
 * </tr>
 * <tr><td> port </td><td></td><td> port the device is connected to (mandatory) </td></tr>
 * <tr><td> pollingInterval </td><td> 2000 </td><td> time between the checks of the hardware [milliseconds] </td></tr>
 * <tr><td> dispenseAlgorithm </td><td> MIN_BILLS </td><td> MIN_BILLS, EVEN_DEPLETION or MIN_BILLS_LOW_FILL_STATUS </td></tr>
 * <tr><td> memoryFile </td><td></td><td> file name for the persistent counters (mandatory) </td></tr>
 * <tr><td> denominationsFile </td><td> denominations.xml </td><td> file name of the denominations file </td></tr>
 * <tr><td> LoggingAdapter </td><td> com.wn.retail.jpos113.f53.LoggingAdapterJpos </td><td> F53 logging adapter implementation </td></tr>
 * <tr><td> cassette&lt;x&gt;.capacity </td><td></td><td> cassette &lt;x&gt; capacity (low threshold = capacity / 10, 500 if not set) </td></tr>
 * <tr><td> ignoreDeviceLowBillStatus </td><td> false </td><td> true if the low bill status of the device shall be ignored </td></tr>
 * <tr><td> failureOnMissingPersistenceFile </td><td> false </td><td> open fails if the persistent data file cannot be loaded or checked </td></tr>
 * <tr><td> openFailureOnDeviceDataMismatch </td><td> false </td><td> same as failureOnMissingPersistenceFile </td></tr>
 * <tr><td> maxPickRetries </td><td> 15 </td><td> maximum number of retries for picking bills from a cassette (0 .. 15) </td></tr>
 * <tr><td> maxRejects </td><td> 20 </td><td> maximum number of rejects (0 .. 20) </td></tr>
 * <tr><td> udmCompatible </td><td> false </td><td> enabled status in directIO commands is passed as String instead of Boolean </td></tr>
 * <tr><td> getDMIInfo </td><td> on </td><td> passed to the device configuration </td></tr>
 * <tr><td> showRejectBoxContentSeparator </td><td> - </td><td> separator between dispensable counts and reject counts </td></tr>
 * <tr><td> showRejectBoxContent </td><td> true </td><td> whether the reject box counts are part of the cash counts </td></tr>
 * <tr><td> denominateTimeout </td><td> 0 </td><td> timeout passed to the denominator </td></tr>
 * </table>
 */
public final class CashChangerF53 extends ADSBase0113CashChanger implements CashChangerService113, IF53EventListener, IServiceClaimable {

    /**
     * Version number of the file which is automatically set by SVN.
     */
    public static final String SVN_REVISION = "$Revision: 15135 $";

    /**
     * Date of the last modification which is automatically set by SVN.
     */
    public static final String SVN_DATE = "$LastChangedDate:: 2014-03-14 09:20:01#$";

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // debug / trace section
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /** trace profile - used for creating the correct logger */
    private static String traceProfile = "DS-WNCashChangerF53";

    /** Trace internal methods */
    private boolean traceIsOnIM = false;

    /** Trace exceptions */
    private boolean traceIsOnIEx = false;

    /** Trace internal events */
    private boolean traceIsOnIEv = false;

    /** The logger used by this service */
    private final WNLogger logger;

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // DS specific section
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Maximum of possible cassettes that the F53 can handle.
     */
    private final static int MAX_CASSETTES = 6;

    /** currently selected exit (1 or 2) */
    private int _currentExit = 1;

    /** Will be set during open */
    protected String physicalDescription = "[physicalDescription]";

    /** see also PhysicalDeviceName Property */
    protected String doGetPhysicalDeviceName()
    {
        return "Bill Dispenser JCM F53";
    }

    /** see also PhysicalDeviceDescription Property */
    protected String doGetPhysicalDeviceDescription()
    {
        // Returns the placeholder text until doOpen replaces it with a description built from the
        // logical device name, the configured port and the productDescription entry of the service
        // configuration.
        return physicalDescription;
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // device specific section
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /** the configuration values read from the JavaPOS configuration */
    private Configuration configuration = null;

    /** The interface used to access F53 devices. */
    private IF53 device = null;

    /** Current device status */
    private DeviceStatus deviceStatus = null;

    /**
     * The local cassettes settings (joined information about the cassettes from the configuration and the
     * retrieved denominations from the device).
     */
    private Cassettes localCassettesSettings = null;

    /** number of cassettes from the configuration */
    private int numberOfCassettesFromConfiguration = 0;

    /** set of dispensable bill counters */
    private volatile CashCounts dispensableCounters = null;

    /** set of rejected bill counters */
    private volatile CashCounts rejectCounters = null;

    /** remaining amount from the last dispense command */
    private volatile int remainingAmountLastDispense = 0;

    /** Set when the counters may no longer match the bills in the device */
    private volatile boolean currentDiscrepancyState = false;

    /** operational currency code property */
    private String currencyCode = "";

    /** currency codes currently offered, separated by ',' */
    private String currencyCodeList = "";

    /** all currencies supported by the denominations file, separated by ',' */
    private String currencyCodeListFull = "";

    /** Name of the persistent data file */
    private String memoryFilename = null;

    /** Name of the denominations file */
    private String denominationsFilename = null;

    /** Set to true if the open method should return w/ an exception when the persistent data cannot be loaded or checked. */
    private boolean openFailureOnDeviceDataMismatch = false;

    /** true: enabled status in directIO commands is passed as String */
    private boolean udmCompatible = false;

    /** Separator used to indicate the transition from dispensable counts to reject counts */
    private String rejectBoxSeparator;

    /** Whether the reject box counts are part of the cash counts */
    private boolean showRejectBoxContent;

    /** set to true when a cassette has been marked as empty during a dispense operation */
    private volatile boolean deviceIsEmpty = false;

    /** timeout passed to the denominator */
    private int denominateTimeout = 0;

    /** Current dispense change algorithm set as an enum */
    private DispenseAlgorithm currentDispenseChangeAlgorithm;

    /** Map associating the cassette positions to cassette indexes */
    private Map<Integer, Integer> mapCassettePositionToCassetteIndex = null;

    /* used to store if a given cassette has not a normal status and to be able to compute the correct device status.
     * <code>cassetteLevelStatus[CASSETTEPOSITION-1]</code> contains the cassette level status of the given cassette position. */
    private IF53EventListener.CassetteLevelStatus[] cassetteLevelStatus = null;

    /* used to store the last system error given by the  device and to be able to compute the correct device status */
    private SystemError lastSystemError = null;

    /**
     * Debugging information to show: Global line separator.
     */
    private static String CR = "\r\n";

    /**
     * Serial number of the device.
     */
    private String serialNumber = "???";

    /** The available dispense change algorithms. */
    private enum DispenseAlgorithm {
        /**
         * Each constant creates its Denominator once when the enum is initialised, so one
         * denominator object per algorithm is shared by every service instance in the same JVM
         * that selects that algorithm.
         */
        MIN_BILLS("MIN_BILLS", new DenominatorMinBills()),
        MIN_BILLS_LOW_FILL_STATUS("MIN_BILLS_LOW_FILL_STATUS", new DenominatorMinBillsLowFillStatus()),
        EVEN_DEPLETION("EVEN_DEPLETION", new DenominatorEqualEmpty());

        /** The name of the dispense algorithm. */
        private String name;

        /** The denominator implementing the algorithm. */
        private Denominator denominator = null;

        /** Constructor. */
        DispenseAlgorithm(String name, Denominator denom)
        {
            this.name = name;
            this.denominator = denom;
        }

        /**
         * denominate() asks the current constant for its denominator on every call, so switching
         * the algorithm through directIO takes effect with the next denomination without any
         * further setup.
         */
        public Denominator getDenominator()
        {
            return denominator;
        }

        @Override
        public String toString()
        {
            // The name equals the spelling accepted in the configuration key and in the
            // set-algorithm directIO, so the get-algorithm directIO can return it directly and the
            // caller can feed it back unchanged.
            return name;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // constructors
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Public constructor for JavaPOS base class.
     */
    public CashChangerF53()
    {
        // Passes null so the second constructor creates the logger for the class trace profile
        // instead of taking one from the caller.
        this(null);
    }

    /**
     * Additional constructor for convenience.
     * 
     * @param logger
     *            logger to use, or null for the default logger
     */
    public CashChangerF53(WNLogger logger)
    {
        if (logger == null) {
            this.logger = WNLibLoggerFactory.getLogger(traceProfile);
        } else {
            this.logger = logger;
        }

        // The field is static, so every instance overwrites it with the platform line separator;
        // it is used between lines of the health check text and the exception trace text.
        CR = System.getProperty("line.separator");
        // The map has to exist before initializeMembers runs, because that method clears it;
        // doOpen and resetLocalCassettesSettings later fill it with position-to-index pairs.
        mapCassettePositionToCassetteIndex = new HashMap<Integer, Integer>();
        initializeTrace(traceProfile);
        // Runs after the logger is assigned because it reads the logger's debug and error levels
        // to switch the trace flags on, and it resets the per-open fields to their start values.
        initializeMembers();

        // initialization for IServiceClaimAndOperationHandler
        serviceClaimAndOperationHandler = ServiceClaimAndOperationHandler.createServiceClaimAndOperationHandler(this);
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // implementation of the JavaPOS abstract methods
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /** see also DeviceServiceVersion Property */
    protected int doGetDeviceServiceVersion()
    {
        // get device service version from the jar manifest file
        int dsVersion = WNManifestReader.getDeviceServiceVersion(getClass());
        // A result of 0 means the manifest gave no version; 1013000 then stands in so the
        // description below still shows "version 1.13.0".
        if (dsVersion == 0) {
            // no version information found
            dsVersion = 1013000;
        }
        return dsVersion;
    }

    /** see also DeviceServiceDescription Property */
    protected String doGetDeviceServiceDescription()
    {
        StringBuffer sb = new StringBuffer("Example Retail JavaPOS Bill Dispenser Device Service for JCM F53");
        // Only the part above 1013000 is appended after "1.13.": a service version of 1013005
        // gives "version 1.13.5", and the fallback 1013000 gives "version 1.13.0".
        sb.append(", version 1.13.").append((doGetDeviceServiceVersion() - 1013000));
        // The revision number and the date are cut out of the two keyword constants by Utils
        // helpers and appended in parentheses and after "from".
        sb.append(" (SVN rev=").append(Utils.getSVNRevisionNo(SVN_REVISION));
        sb.append(") from ").append(Utils.getSVNDate(SVN_DATE));
        return sb.toString();
    }

    /** see also CapPowerReporting Property */
    protected int doGetCapPowerReporting()
    {
        return JposConst.JPOS_PR_STANDARD;
    }

    /** see also CapCompareFirmwareVersion Property */
    protected boolean doGetCapCompareFirmwareVersion()
    {
        return false;
    }

    /** see also CapUpdateFirmware Property */
    protected boolean doGetCapUpdateFirmware()
    {
        return true;
    }

    /** see also CapStatisticsReporting Property */
    protected boolean doGetCapStatisticsReporting()
    {
        return true;
    }

    /** see also CapUpdateStatistics Property */
    protected boolean doGetCapUpdateStatistics()
    {
        return true;
    }

    /** see also CapDeposit Property */
    protected boolean doGetCapDeposit()
    {
        return false;
    }

    /** see also CapDepositDataEvent Property */
    protected boolean doGetCapDepositDataEvent()
    {
        return false;
    }

    /** see also CapDiscrepancy Property */
    protected boolean doGetCapDiscrepancy()
    {
        return true;
    }

    /** see also CapEmptySensor Property */
    protected boolean doGetCapEmptySensor()
    {
        return true;
    }

    /** see also CapFullSensor Property */
    protected boolean doGetCapFullSensor()
    {
        return false;
    }

    /** see also CapNearEmptySensor Property */
    protected boolean doGetCapNearEmptySensor()
    {
        // Near-empty capability follows the ignoreDeviceLowBillStatus key: when it is true no
        // near-empty sensor is reported, matching validateCurrentDeviceStatus, which then skips
        // the near-empty search. Requires the configuration read in doOpen.
        if (configuration.getBooleanValue(Configuration.PROP_IGNORE_LOW_DEVICE_BILL_STATUS, false)) {
            return false;
        }
        return true;
    }

    /** see also CapNearFullSensor Property */
    protected boolean doGetCapNearFullSensor()
    {
        return false;
    }

    /** see also CapPauseDeposit Property */
    protected boolean doGetCapPauseDeposit()
    {
        return false;
    }

    /** see also CapRepayDeposit Property */
    protected boolean doGetCapRepayDeposit()
    {
        return false;
    }

    /** see also CapJamSensor Property */
    protected boolean doGetCapJamSensor()
    {
        return true;
    }

    /** see also CapRealTimeData Property */
    protected boolean doGetCapRealTimeData()
    {
        return false;
    }

    /** see also CurrencyCashList Property */
    protected String doGetCurrencyCashList(String currencyCode)
    {
        // Walks the cassettes in index order and adds the value of each cassette whose bill
        // currency equals the argument, so only denominations actually loaded in a cassette appear
        // in the list.
        CashChangerCashCounts cc = new CashChangerCashCounts(false);
        try {
            for (int cassetteIndex = 1; cassetteIndex <= localCassettesSettings.getNumberOfCassettes(); cassetteIndex++) {
                if (localCassettesSettings.getCassette(cassetteIndex).getBill().getCurrencyCode().equals(currencyCode)) {
                    cc.addCoin(localCassettesSettings.getCassette(cassetteIndex).getBill().getValue());
                }
            }
        } catch (DalException de) {
            // A lookup failure is only traced and the list built up to the failing cassette is
            // returned, so the property getter never throws because of the cassette settings.
            trace_Internal_Exception("CashChangerF53.doGetCurrencyCashList(): Internal error while retrieving currencyCashList (should not happen!)", de);
            // do not throw exception here
        }
        return cc.toString();
    }

    /** see also CurrencyCodeList Property */
    protected String doGetCurrencyCodeList()
    {
        // Holds either the operational currency alone or the full list from the denominations
        // file; doOpen, the reject-box delete directIO and doAdjustCashCounts widen it to the full
        // list only when dispensable and reject counters are both empty.
        return currencyCodeList;
    }

    /** see also DepositCashList Property */
    protected String doGetDepositCashList(String currencyCode)
    {
        return null;
    }

    /** see also DepositCodeList Property */
    protected String doGetDepositCodeList()
    {
        return null;
    }

    /** see also DeviceExits Property */
    protected int doGetDeviceExits()
    {
        // Two exits are reported; doDispenseChange and doDispenseCash refuse any exit other than 1
        // or 2, and with CurrentExit 2 doDispense also adds paid bills to the reject counters.
        return 2;
    }

    /** see also ExitCashList Property */
    protected String doGetExitCashList(String currencyCode, @SuppressWarnings("unused") int currentExit)
    {
        // The exit argument is not used, so both exits report the same denominations as the
        // currency cash list for the given currency.
        return doGetCurrencyCashList(currencyCode);
    }

    /** see also CurrencyCode Property */
    protected String doGetCurrencyCode()
    {
        return currencyCode;
    }

    /** see also CurrencyCode Property */
    protected void doSetCurrencyCode(String currencyCode) throws JposException
    {
        // Membership is tested with indexOf on the comma-separated list, so the requested code
        // must appear as text somewhere in that list; otherwise JPOS_E_ILLEGAL is thrown and
        // nothing changes.
        if (doGetCurrencyCodeList().indexOf(currencyCode) < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "specified currencyCode not supported");
        }
        // A different code, compared without case, rebuilds every cassette's bill for the new
        // currency and writes zeroed counters; setting the same code again skips the rebuild and
        // keeps the current counts.
        if (!this.currencyCode.equalsIgnoreCase(currencyCode)) {
            // get the current cashCounts
            try {
                // Capacities and low thresholds are read before any cassette is replaced, so each
                // rebuilt cassette keeps the values of the cassette that had its index before.
                int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();
                int cassettesCapacity[] = localCassettesSettings.getCassettesCapacity();
                int cassettesLowThreshold[] = localCassettesSettings.getCassettesLowThreshold();

                // load the new settings, one entry per possible cassette position
                Bill[] localBillInformation = new Bill[MAX_CASSETTES];

                // index of localCassettesSettings
                int cassetteIndex = 1;
                // Bills are built for all six positions, including empty ones, because the
                // cassette loop below picks them by the cassette's position rather than by its
                // index.
                for (; cassetteIndex <= MAX_CASSETTES; cassetteIndex++) {
                    try
                    {
                        // A stored device status exists after a successful probe in doOpen or
                        // after enabling and is cleared on disable, so the denomination at each
                        // position comes from the device when known and from the fixed six-entry
                        // table otherwise.
                        if (deviceStatus != null) {
                            // the device is enabled, so the denominations can be taken from the deviceStatus
                            localBillInformation[cassetteIndex - 1] =
                                    new Bill(cassetteIndex, deviceStatus.getCassetteDenomination(cassetteIndex), currencyCode, denominationsFilename);
                        } else {
                            // no device status available => use the default hardware denominations
                            int[] hardwareIndex = {
                                12, 10, 9, 6, 5, 3 };
                            // The table holds one hardware denomination per position, read at
                            // position minus one; with no status, position 1 takes the first entry
                            // and position 6 the last.
                            localBillInformation[cassetteIndex - 1] =
                                    new Bill(cassetteIndex, hardwareIndex[cassetteIndex - 1], currencyCode, denominationsFilename);
                        }
                    } catch (DalException dal)
                    {
                        trace_Internal_Exception("Error while loading cassette information: " + dal.toString(), dal);
                        // A failing position aborts before any cassette or counter is replaced, so
                        // the old currency, bills and counts stay in effect.
                        throw getJposException(dal, "Error while loading cassette information.");
                    }
                }

                // Both arrays are sized by the current cassette count; the loop fills them in
                // cassette-index order, which is the order the counter classes expect elsewhere.
                CashCount[] dispensableCashCountArray = new CashCount[numberOfCassettes];
                CashCount[] rejectBoxCashCountArray = new CashCount[numberOfCassettes];

                for (cassetteIndex = 1; cassetteIndex <= numberOfCassettes; cassetteIndex++) {
                    int capacity = cassettesCapacity[cassetteIndex - 1];
                    int lowThreshold = cassettesLowThreshold[cassetteIndex - 1];
                    // The position, not the index, picks the new bill, so the index-to-position
                    // mapping survives the change. Example: cassette 1 sitting at position 3
                    // receives localBillInformation[2].
                    int cassettePosition = localCassettesSettings.getCassette(cassetteIndex).getBill().getCassettePosition();
                    // replace the cassette with the new bill information
                    Cassette newCassette = new Cassette(cassetteIndex, lowThreshold, capacity, localBillInformation[cassettePosition - 1]);
                    localCassettesSettings.setCassette(newCassette);

                    // Rebuild the new CashCount arrays
                    dispensableCashCountArray[cassetteIndex - 1] =
                            new CashCount(localBillInformation[cassettePosition - 1].getCurrencyCode(), localBillInformation[cassettePosition - 1].getValue(), 0,
                                    CashCount.CashCountType.TYPE_DISPENSABLE, true, cassettePosition,
                                    localBillInformation[cassettePosition - 1].getHardwareCassetteIndex());
                    // Reject entries carry -1 for position and hardware denomination as everywhere
                    // in this class, and both counter sets start at 0 because the bills of the old
                    // currency cannot be carried over.
                    rejectBoxCashCountArray[cassetteIndex - 1] =
                            new CashCount(localBillInformation[cassettePosition - 1].getCurrencyCode(), localBillInformation[cassettePosition - 1].getValue(), 0,
                                    CashCount.CashCountType.TYPE_REJECTBOX, true, -1, -1);
                }
                // The zeroed counters are written to the memory file before the in-memory ones are
                // replaced, so a save failure leaves the previous counters in memory and the old
                // currency code in place.
                CashCounts.saveCashCounts(memoryFilename, dispensableCashCountArray, rejectBoxCashCountArray, serialNumber);

                // Rebuild the dispensableCounts and RejectBoxCounters
                dispensableCounters = new CashCounts(dispensableCashCountArray);
                rejectCounters = new CashCounts(rejectBoxCashCountArray);

            } catch (DalException de) {
                trace_Internal_Exception(
                        "Error while changing cashList and saving counters when setting new currencyCode='" + currencyCode + "': " + de.toString(), de);
                throw getJposException(de, "Error while changing cashList and saving counters when setting new currencyCode='" + currencyCode + "':");
            }

        }
        // Reached only when the code was valid and any rebuild finished; an exception above leaves
        // the previous code unchanged.
        this.currencyCode = currencyCode;
    }

    /** see also CurrentExit Property */
    protected int doGetCurrentExit()
    {
        return _currentExit;
    }

    /** see also CurrentExit Property */
    protected void doSetCurrentExit(int currentExit) throws JposException
    {
        // There is no range check here. The value belongs to this service instance, and
        // doDispense sends it to the device for every chunk.
        _currentExit = currentExit;
    }

    /** see also DepositCounts Property */
    protected String doGetDepositCounts()
    {
        return null;
    }

    /** see also DepositAmount Property */
    protected int doGetDepositAmount()
    {
        return 0;
    }

    /** see also open() */
    protected void doOpen(String logicalDeviceName, OSServiceConfiguration ossc) throws JposException
    {
        // Holds one Bill per cassette from the memory file or the configured count, or one per
        // position once the device probe succeeds; the validity loop below numbers cassettes from
        // whichever layout ends up here.
        Bill[] localBillInformation;
        try {
            // read configuration values
            configuration = readConfiguration();
            // generate the physical description
            physicalDescription =
                    "Bill Dispenser JCM F53, logicalName=" + logicalDeviceName + ", connected at " + configuration.getStringValue(Configuration.PROP_PORT_NUMBER, "") + ", "
                            + ossc.getValue("productDescription");

            // instantiate the interface to the device
            device = F53HandleFactory.getInstance(configuration, logicalDeviceName);

            // read persistent data from memory file + check the latter with the configuration information
            String myCurrency = "EUR";
            // Any DalException from the memory file lands in the catch below, which offers every
            // supported currency and falls back to default denominations for the configured
            // cassettes.
            try {
                // Check of the supported Denoms
                try {
                    // The full currency list comes from the denominations file and falls back to
                    // EUR alone if that file cannot be read; it is offered whenever the device
                    // holds no counted bills.
                    currencyCodeListFull = String.join(",", Bill.getListSupportedCurrencies(denominationsFilename));
                } catch (DalException e) {
                    trace_Internal_Exception("Could not retrieve the list of supported currencies from '" + denominationsFilename + "'", e);
                    currencyCodeListFull = "EUR";
                }

                // loadCurrencyCodeFromPersistentData reads the memory file and throws when it
                // holds more than one currency, which is handled like an unreadable file by the
                // outer catch.
                myCurrency = loadCurrencyCodeFromPersistentData();
                // The file is read again here to rebuild the cassette layout from its dispensable
                // entries.
                CashCount[] cashCountFromPersistentData = CashCounts.loadCashCounts(memoryFilename);

                // Only dispensable entries count as cassettes because the reject-box entries
                // mirror them one for one.
                int numberOfCassettesFromPersistentData = 0;
                for (int i = 0; i < cashCountFromPersistentData.length; i++) {
                    if (cashCountFromPersistentData[i].getType() == CashCount.CashCountType.TYPE_DISPENSABLE) {
                        numberOfCassettesFromPersistentData++;
                    }
                }
                // Replaces the settings that readConfiguration created from the configured
                // capacities, so the cassette count now follows the memory file.
                localCassettesSettings = new Cassettes(numberOfCassettesFromPersistentData);
                localBillInformation = new Bill[numberOfCassettesFromPersistentData];
                int cassetteIndex = 0; // index of localBillInformation[]
                for (int i = 0; i < cashCountFromPersistentData.length; i++) {
                    if (cashCountFromPersistentData[i].getType() == CashCount.CashCountType.TYPE_DISPENSABLE) {
                        try {
                            // Each saved hardware denomination becomes a Bill for the saved
                            // currency; its position is the running number among dispensable
                            // entries starting at 1, so the third dispensable entry gets position
                            // 3.
                            localBillInformation[cassetteIndex] =
                                    new Bill(cassetteIndex + 1, cashCountFromPersistentData[i].getHardwareDenomination(), myCurrency, denominationsFilename);
                            cassetteIndex++;

                        } catch (DalException dal) {
                            trace_Internal_Exception("Error while setting cassette information: " + dal.toString(), dal);
                            throw getJposException(dal, "Error while setting cassette information.");
                        }
                    }
                }
                // With a readable file only its currency is offered, so the currency cannot be
                // switched while counts from the file are in use.
                currencyCodeList = myCurrency;
                // The serial number stored with the counters is used for later saves and for the
                // check in loadPersistentData; a successful probe below overwrites it with the
                // device's serial number.
                serialNumber = CashCounts.loadCashCountsSerialNumber(memoryFilename);
            } catch (DalException de) {
                // the persistent data could not be read: offer all supported currencies
                trace_Internal_Exception("Retrieving information from the persistent data failed", de);
                // The full list lets the application choose a currency when the counters could not
                // be read.
                currencyCodeList = currencyCodeListFull;

                // set localBillInformation w/ default currency and default hardware denominations
                int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();
                localBillInformation = new Bill[numberOfCassettes];
                int cassetteIndex = 1;
                for (; cassetteIndex <= numberOfCassettes; cassetteIndex++) {
                    // readConfiguration counts capacity keys only for cassettes 1 to 6, so the
                    // index into this six-entry table stays in range.
                    int[] hardwareIndex = {
                        12, 10, 9, 6, 5, 3 };
                    try {
                        localBillInformation[cassetteIndex - 1] =
                                new Bill(cassetteIndex, hardwareIndex[cassetteIndex - 1], myCurrency, denominationsFilename);
                    } catch (DalException dal) {
                        trace_Internal_Exception("Error while setting cassette information: " + dal.toString(), dal);
                        throw getJposException(dal, "Error while setting cassette information.");
                    }
                }
            }

            // reconfigure localCassettesSettings with cassettes currently present at the device
            boolean retrieveHardwareConfigurationSuccessful = retrieveHardwareConfiguration();
            int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();
            if (retrieveHardwareConfigurationSuccessful) {
                // retrieve the number of currently inserted cassettes
                numberOfCassettes = getNumberOfInsertedCassettes(deviceStatus);
                trace_Internal_Method("Assumed number of cassettes (from the javapos configuration)=" + localCassettesSettings.getNumberOfCassettes()
                        + "; number of currently inserted cassttes=" + numberOfCassettes);
                localCassettesSettings = new Cassettes(numberOfCassettes);
                // From here the array is indexed by position, one entry per slot; only bills whose
                // isValid() holds become cassettes in the loop after setupCashCounters.
                localBillInformation = new Bill[MAX_CASSETTES]; // one entry per possible cassette position

                // cassette position
                int cassetteIndex = 1;
                for (; cassetteIndex <= MAX_CASSETTES; cassetteIndex++) {
                    try {
                        localBillInformation[cassetteIndex - 1] =
                                new Bill(cassetteIndex, deviceStatus.getCassetteDenomination(cassetteIndex), myCurrency, denominationsFilename);
                    } catch (DalException dal) {
                        trace_Internal_Exception("Error while loading cassette information: " + dal.toString(), dal);
                        throw getJposException(dal, "Error while loading cassette information.");
                    }
                }
            }

        } catch (JposException je) {
            // Rewraps with an open prefix while keeping both the error code and the extended code,
            // so callers still see the cause.
            throw new JposException(je.getErrorCode(), je.getErrorCodeExtended(), "Cannot set configuration during open:" + je.getMessage(), je);
        }

        try {
            // setupCashCounters loads or rebuilds the memory file for these bills and creates both
            // counter sets, which the empty check below and the inventory entries read.
            setupCashCounters(localBillInformation);
            // An empty device, with nothing counted in cassettes or reject box, may switch to any
            // supported currency.
            if (dispensableCounters.isCompletelyEmpty() && rejectCounters.isCompletelyEmpty()) {
                currencyCodeList = currencyCodeListFull;
            }

            trace_Internal_Method("doOpen(): dispensable counters = " + dispensableCounters.toString());
            trace_Internal_Method("doOpen(): rejectbox counters = " + rejectCounters.toString());

            // Valid bills get consecutive indexes from 1 in array order, so with the per-position
            // array the lowest occupied position is cassette 1. Example: positions 2 and 5
            // occupied give cassette1 at 2 and cassette2 at 5.
            int cassetteIndex = 1; // index of localCassettesSettings.getCassette()
            for (int i = 0; i < localBillInformation.length; i++) {
                if (localBillInformation[i].isValid()) {
                    String cassetteName = "cassette" + cassetteIndex;
                    try
                    {
                        // Capacity is looked up by cassette index, not position, with 500 when
                        // unset; the low threshold is a tenth of it, so 500 gives 50 and 1000
                        // gives 100.
                        int capacity = configuration.getIntegerValue(cassetteName + ".capacity", 500);
                        int lowThreshold = capacity / 10;

                        localCassettesSettings.setCassette(new Cassette(cassetteIndex, lowThreshold, capacity, localBillInformation[i]));

                        // This map drives status checks, statistics, health text, callbacks and
                        // the translation of device answers; only this loop and
                        // resetLocalCassettesSettings fill it.
                        mapCassettePositionToCassetteIndex.put(localBillInformation[i].getCassettePosition(), cassetteIndex);

                        cassetteIndex++;

                    } catch (DalException dal)
                    {
                        trace_Internal_Exception("Error while loading " + cassetteName + " information " + dal.toString(), dal);
                        throw getJposException(dal, "Error while loading " + cassetteName + " information.");
                    }
                }
            }

            trace_Internal_Method("doOpen(): local cassettes settings retrieved = " + localCassettesSettings.toString());

            // The operational currency is taken from the first bill of the array, so the array
            // needs at least one element at this point.
            currencyCode = localBillInformation[0].getCurrencyCode();

            // set values for max rejects and max pick retries
            device.setMaxNumberOfPickRetries(configuration.getIntegerValue(Configuration.PROP_MAX_PICK_RETRIES, 15));
            device.setMaxNumberOfCountReject(configuration.getIntegerValue(Configuration.PROP_MAX_REJECTS, 20));

            // update inventory (=CONF_ entries) + statistical information
            updateOpenInventoryEntries(ossc);
            // Inventory entries read currencyCode, the counters and the cassette settings set
            // above, so they are written after those are in place.
            updateCountersInventoryEntries();
            updateInventoryEntries();

            // Open the Mbeans
            doOpenMBeans(logicalDeviceName, ossc);

            // populate the cassette setting into the corresponding MBeans
            doPopulateCassettesSettingsMBeans(localBillInformation);

        } catch (DalException de) {
            trace_Internal_Exception("Error while trying to set the local cassettes settings:", de);
            throw getJposException(de);
        }
    }

    /** Cassette settings. */
    private void doPopulateCassettesSettingsMBeans(Bill[] localBillInformation)
    {
        // One attribute map is reused and cleared after each cassette; bill data is read at
        // position minus one, so the array must be indexed by cassette position.
        Map<String, String> attr = new HashMap<String, String>();
        Iterator<Map.Entry<Integer, Integer>> it = mapCassettePositionToCassetteIndex.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> pairsPositionIndex = it.next();
            int cassettePosition = pairsPositionIndex.getKey();
            int cassetteIndex = pairsPositionIndex.getValue();
            attr.put("cassId", "cassette" + cassetteIndex);
            attr.put("currency", localBillInformation[cassettePosition - 1].getCurrencyCode());
            attr.put("maxLength", "" + localBillInformation[cassettePosition - 1].getMaxLength());
            attr.put("minLength", "" + localBillInformation[cassettePosition - 1].getMinLength());
            attr.put("thickness", "" + localBillInformation[cassettePosition - 1].getThickness());
            attr.put("Denomination", "" + localBillInformation[cassettePosition - 1].getValue());
            // Each cassette's currency, lengths, thickness and value are handed to the MBean under
            // its index, as collected in the attribute map.
            serviceAttributeValuePopulator.populateCassetteStatus(cassetteIndex, attr);
            attr.clear();
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // MBeans
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private IServiceAttributeValuePopulatorCashChangerF53 serviceAttributeValuePopulator;

    /**
     * open MBeans on device service level.
     * 
     * @param logicalDeviceName
     *            logical device name
     */
    protected void doOpenMBeans(String logicalDeviceName, OSServiceConfiguration serviceConfiguration) throws JposException
    {
        // MBeanEnabledByConfiguration
        mBeanEnabledByConfiguration = serviceConfiguration.getOptionalValue("MBeanEnabled", true);
        logger.debug("config parameter 'MBeanEnabled' configured to : %b", mBeanEnabledByConfiguration);

        // MBeans are used only when enableServiceClaimingFunctionality was called and the
        // MBeanEnabled key is not false; otherwise a populator that ignores every call is
        // installed so callbacks can call it freely.
        if (mBeanEnabled()) {
            String mBeanClassName = serviceConfiguration.getValue("DeviceMBean");
            if (mBeanClassName == null) {
                // not available
                writeTraceInformation("open: MBean class not configured in JavaPOS configuration (XML file)");
            } else {
                writeTraceInformation("open: configured \"DeviceMBean\" class is: " + mBeanClassName);
            }
            // A missing or empty DeviceMBean entry falls back to the F53 note dispenser bean class
            // name.
            if ((mBeanClassName == null) || (mBeanClassName.length() == 0)) {
                mBeanClassName = "com.wn.retail.jpos113.service.jmx.mbean.NoteDispenserF53";
            }
            writeTraceInformation("open: used \"DeviceMBean\" class is: " + mBeanClassName);
            IServiceAttributeValuePopulator populator =
                    ServiceAttributeValuePopulatorFactory.getFactory().createServiceAttributeValuePopulator(mBeanClassName,
                            serviceClaimAndOperationHandler, getClass().getSimpleName(), logicalDeviceName);
            if (populator == null) {
                writeTraceInformation("open: populator class not instanciated.");
            } else {
                System.out.println("open: populator class instanciated.");
            }
            // A populator that is missing or of the wrong interface is replaced by the no-op one,
            // so the cast below cannot fail.
            if ((populator == null) || !(populator instanceof IServiceAttributeValuePopulatorCashChangerF53)) {
                writeTraceInformation("open: going to create default NON FUNCTIONAL populator class...");
                populator = createNonFunctionalAttributeValuePopulator();
                writeTraceInformation("open: default NON FUNCTIONAL populator class taken.");
            }
            // use the created populator
            serviceAttributeValuePopulator = (IServiceAttributeValuePopulatorCashChangerF53) populator;
            // populate JavaPOS states
            serviceAttributeValuePopulator.populateJavaPosDeviceServiceVersion(doGetDeviceServiceVersion());
            logger.debug("Device Service Version populated:%d", doGetDeviceServiceVersion());
            serviceAttributeValuePopulator.populateJavaPosState(getState());
            logger.debug("Device State populated:%d", getState());
            serviceAttributeValuePopulator.populateJavaPosPowerState(powerState());
            logger.debug("Power State populated:%d", powerState());
            // Reports the number of cassettes that have a configured capacity, not the number
            // currently inserted.
            serviceAttributeValuePopulator.populateNumberOfCassettes(numberOfCassettesFromConfiguration);
            logger.debug("numberOfCassettes populated:%d", numberOfCassettesFromConfiguration);
            logger.debug("MBean successfully initialized.");
        } else {
            serviceAttributeValuePopulator = createNonFunctionalAttributeValuePopulator();
            writeTraceInformation("open: MBeans NOT enabled; enabledByControls : " + mBeanEnabledByControls + ", enabledByConfiguration: "
                    + mBeanEnabledByConfiguration);
        }
    }

    /**
     * close MBeans on device service level.
     */
    protected void doCloseMBeans()
    {
        // Disposal is done only when MBeans were on, because otherwise the populator is the local
        // no-op object and was never created by the factory.
        if (mBeanEnabled()) {
            serviceAttributeValuePopulator.populateJavaPosPowerState(JposConst.JPOS_PS_UNKNOWN);
            ServiceAttributeValuePopulatorFactory.getFactory().disposeServiceAttributeValuePopulator(serviceAttributeValuePopulator);
        }
    }

    /** Close the device. */
    protected void doClose() throws JposException
    {
        // close MBeans
        doCloseMBeans();

        // clear internal collections and reset all internal values
        initializeMembers();

        // close the interface to the device
        device.close();
        // doClose removes the listener after closing the device; doRelease removes it as well,
        // matching the addListener done in doClaim.
        device.removeListener(this);
    }

    /** Claim the Device. */
    protected void doClaim(@SuppressWarnings("unused") int timeout) throws JposException
    {
        try {
            // Registering at claim means device callbacks reach this service only while it is
            // claimed.
            device.addListener(this);
        } catch (DalException e) {
            // On failure the listener is removed again before the DAL error is converted.
            device.removeListener(this);
            throw getJposException(e);
        }
    }

    /** Release the claimed device. */
    protected void doRelease() throws JposException
    {
        device.removeListener(this);
    }

    /** Enables the Device. */
    protected void doSetDeviceEnabled(boolean deviceEnabled) throws JposException
    {
        // Enabling clears the last system error, so jam detection falls back to the device status.
        // It then hands the bill settings to the device layer (before its status thread starts,
        // whose first status needs them), opens the device, reads the status, recovers an
        // interrupted dispense, checks the inserted cassettes, resets the device and finally
        // computes the status.
        if (deviceEnabled) {
            // the device shall be enabled
            try {
                // reset last system error
                lastSystemError = null;
                
                // set the local cassettes settings to the device
                device.setBillInformationSettings(localCassettesSettings.getCassetteBillInformation());

                // open the interface
                device.open(true);

                // update current device status
                deviceStatus = device.getDeviceStatus();
                // A fresh array forgets earlier level reports; validateCurrentDeviceStatus asks
                // the device status for positions not yet reported, and cassetteLevelStatusChanged
                // depends on this array existing.
                cassetteLevelStatus = new IF53EventListener.CassetteLevelStatus[MAX_CASSETTES];

                // check first if there has been a partial dispense due to a power off
                if (deviceStatus.haveBillsBeenPartiallyDispensed()) {
                    // inform the user via the error stack
                    addMonitoringEntry(3, 0, 0,
                            "Bills have been partially dispensed while a power off occurred! "
                                    + "Error recovery will launch: some bills might be dispensed during hardware Reset!", "");

                    // The recovery sets the discrepancy flag and sends a zero-amount request so
                    // the device reports the bills of the interrupted payout; those results are
                    // logged, not booked.
                    logDiagnosticEntry(0, "CashChangerF53.doSetDeviceEnabled(true)", 0,
                            "Bills have been partially dispensed while a power off occurred! "
                                    + "Error recovery will launch: some bills might be dispensed during hardware Reset!");

                    // then execute error recovery from power off during dispense
                    doErrorRecoveryFromPowerOffDuringCount();
                }

                // A mismatch between saved and inserted cassettes does not fail enabling: the
                // settings are rebuilt from the device, keeping counts only where a matching old
                // counter is found.
                try {
                    // first check if the saved cassettes settings is now invalid
                    checkForChangedCassettesSettings(deviceStatus);
                } catch (JposException je) {
                    // reset the local cassettes settings
                    resetLocalCassettesSettings(deviceStatus);
                }

                // reset the device and check the sensor levels
                SensorLevelInformation sensorLevelInfo = device.resetDevice();
                // The sensor levels from the reset are stored in the status so the internal health
                // check can print them.
                deviceStatus.setSensorLevelInformation(sensorLevelInfo);
                // Each sensor level becomes a monitoring entry; checkSensorLevel throws for a null
                // result, which aborts enabling through the JposException path below.
                checkSensorLevel(sensorLevelInfo);

                trace_Internal_Method("doSetDeviceEnabled(true): deviceStatus is: " + deviceStatus);
                
                DeviceInformationSpecificResponse devInfo = device.getDeviceInformation();
                deviceStatus.setDeviceInformation(devInfo);
                
                // Power and full states are forced to online and OK; the device status is then
                // computed from jam, empty and near-empty data.
                setPowerState(PowerState.PS_ONLINE.getValue());
                setFullStatus(CashChangerConst.CHAN_STATUS_FULLOK);

                // check the values read from hardware + set JavaPOS device status
                int currentDeviceStatus = validateCurrentDeviceStatus();
                setDeviceStatus(currentDeviceStatus);

                // Firmware and configuration texts are assembled from trimmed device status fields
                // into two inventory entries, after the connection description.
                StringBuffer sb = new StringBuffer();

                // update inventory information
                addInventoryEntry("CONF_CONNECTION", device.getConnectionDescription().trim());
                sb.append("Version ").append(deviceStatus.getVersionInformationString().trim());
                sb.append(" from ").append(deviceStatus.getDateInformationString().trim());
                sb.append("; ROM version ").append(deviceStatus.getRomVersion().trim());
                addInventoryEntry("DEVICE_FIRMWARE_VERSION", sb.toString());
                sb = new StringBuffer("Model ").append(deviceStatus.getModelName().trim());
                sb.append(".").append(deviceStatus.getIdentificationCode().trim());
                sb.append(" ").append(deviceStatus.getMachineSetting().trim());
                sb.append(" ").append(deviceStatus.getMaximumNumberOfSheets().trim()).append(" sheets");
                sb.append(", front option ").append(deviceStatus.getFrontOption().trim());
                sb.append(", rear option ").append(deviceStatus.getRearOption().trim());
                sb.append(", jam retry control setting ").append(deviceStatus.getJamRetryControlSetting().trim());
                sb.append(", BCS sensor ").append(deviceStatus.getBcsSensor().trim());
                addInventoryEntry("DEVICE_CONFIGURATION", sb.toString());
                // Per-cassette statistics are written by index through the position map filled at
                // open.
                updateStatisticalDataInventoryEntries(deviceStatus); // update also the statistical information
                updateInventoryEntries();

            } catch (DalException de) {
                // Both failure paths close the device again before rethrowing, so a failed enable
                // leaves the interface closed.
                device.close();
                throw getJposException(de);
            } catch (JposException je) {
                device.close();
                throw je;
            }
        } else {
            // the device shall be disabled
            device.close();
            // Clearing the status makes billsSettingsLost and cassetteStatusChanged skip their
            // status updates, and doSetCurrencyCode uses the default denominations, until the next
            // enable.
            deviceStatus = null;
        }
    }

    /** Clears the Event Queue. */
    protected void doClearInput() throws JposException
    {
    } 

    /** Enables/disables Data Events. */
    protected void doSetDataEventEnabled(@SuppressWarnings("unused") boolean dataEventEnabled) throws JposException
    {
    }

    /** verify health of the device: internal */
    protected String doCheckHealthInternal() throws JposException
    {
        // Identity fields are printed from the stored status before it is refreshed; the firmware,
        // error and exit tray lines come after the refresh. Requires a stored status from open or
        // enable.
        try {
            StringBuffer sb = new StringBuffer("Model name: ").append(deviceStatus.getModelName()).append(CR);
            sb.append("Identification code: ").append(deviceStatus.getIdentificationCode()).append(CR);
            sb.append("Maximum number of sheets: ").append(deviceStatus.getMaximumNumberOfSheets()).append(CR);
            sb.append("Machine setting: ").append(deviceStatus.getMachineSetting()).append(CR);
            sb.append("Front option: ").append(deviceStatus.getFrontOption()).append(CR);
            sb.append("Rear option: ").append(deviceStatus.getRearOption()).append(CR);
            sb.append("Jam retry control setting: ").append(deviceStatus.getJamRetryControlSetting()).append(CR);
            sb.append("BCS sensor: ").append(deviceStatus.getBcsSensor()).append(CR);
            sb.append("Thickness adjustment value: ").append(deviceStatus.getThicknessAdjustmentValue()).append(CR);
            sb.append("ROM version: ").append(deviceStatus.getRomVersion()).append(CR);

            // retrieve the latest device status
            DeviceStatus deviceState = device.getDeviceStatus();

            // update the deviceStatus object
            deviceStatus.updateDeviceStatus(deviceState);

            sb.append("Firmware version ").append(deviceStatus.getVersionInformationString());
            sb.append(" from ").append(deviceStatus.getDateInformationString()).append(CR);
            sb.append("Device Status is: ");
            sb.append(deviceStatus.hasErrors() ? "ERROR ;" : "OK ;");
            sb.append("Bills present at exit tray: ").append(deviceStatus.areBillPresentAtExitTray()).append(CR);

            // Sensor levels are present only after doSetDeviceEnabled stored them from its reset.
            if (deviceStatus.getSensorLevelInformation() != null) {
                sb.append(deviceStatus.getSensorLevelInformation().toTranslatedString()).append(CR);
            }

            // add the status of each configured cassette
            Iterator<Integer> it = mapCassettePositionToCassetteIndex.keySet().iterator();

            // Only configured positions are listed, each with its cassette status text from the
            // refreshed status.
            while (it.hasNext()) {
                int cassettePosition = it.next().intValue();
                sb.append(deviceStatus.getCassetteStatus(cassettePosition, true)).append(CR);
            }

            return sb.toString();

        } catch (DalException de) {
            trace_Internal_Exception("Error while retrieving checkHealth information:", de);
            throw getJposException(de);
        }
    }

    /** Verify health of the device: external (not supported) */
    @SuppressWarnings("unused")
    protected String doCheckHealthExternal() throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "external health check is not supported");
    }

    /** Perform interactive device test (not supported). */
    @SuppressWarnings("unused")
    protected String doCheckHealthInteractive() throws JposException
    {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "interactive health check is not supported");
    }

    // ------------------------------------------------------------------------
    // device specific
    // ------------------------------------------------------------------------

    /** For vendor specific DirectIO Commands. */
    protected void doDirectIO(int command, int[] data, Object obj) throws JposException
    {
        // Two slots cover every reply: the list command returns an ID array and a description
        // array, the other commands a single value in slot 0.
        Object[] resultObj = new Object[2];
        // Command 999 passes a looser state check than the other commands, which are checked again
        // below with all three flags set.
        checkOpenedClaimedEnabled(true, false, false);
        if (command == 999) {
            // list of the supported direct IO commands

            int[] cmdIDList = new int[12];
            String[] cmdDescList = new String[12];

            cmdDescList[0] = "Get directIO command list";
            cmdIDList[0] = 999;

            cmdDescList[1] = "Delete counters for reject box";
            cmdIDList[1] = IWNCashChangerF53Const.DIRECTIO_METHOD_DELETE_COUNTER_REJECT_BOX;

            cmdDescList[2] = "Get dispense change algorithm";
            cmdIDList[2] = IWNCashChangerF53Const.DIRECTIO_METHOD_GET_DISPENSE_CHANGE_ALGORITHM;

            cmdDescList[3] = "Set dispense change algorithm";
            cmdIDList[3] = IWNCashChangerF53Const.DIRECTIO_METHOD_SET_DISPENSE_CHANGE_ALGORITHM;

            cmdDescList[4] = "Get cassettes settings";
            cmdIDList[4] = IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTES_SETTINGS;

            cmdDescList[5] = "Denominate <value>";
            cmdIDList[5] = IWNCashChangerF53Const.DIRECTIO_METHOD_DENOMINATE;

            cmdDescList[6] = "Get cassette enabled status";
            cmdIDList[6] = IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTE_ENABLED;

            cmdDescList[7] = "Set cassette enabled status";
            cmdIDList[7] = IWNCashChangerF53Const.DIRECTIO_METHOD_SET_CASSETTE_ENABLED;

            cmdDescList[8] = "Get cassettes low thresholds";
            cmdIDList[8] = IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTES_LOW_THRESHOLDS;

            cmdDescList[9] = "Set cassettes low thresholds";
            cmdIDList[9] = IWNCashChangerF53Const.DIRECTIO_METHOD_SET_CASSETTES_LOW_THRESHOLDS;

            cmdDescList[10] = "Get last remaining amount";
            cmdIDList[10] = IWNCashChangerF53Const.DIRECTIO_METHOD_GET_REMAINING_AMOUNT_LAST_DISPENSE;

            cmdDescList[11] = "Reset Device";
            cmdIDList[11] = IWNCashChangerF53Const.DIRECTIO_METHOD_RESET_DEVICE;

            // The helper checks obj against the expected two-array shape before the reply is
            // copied into its first two slots.
            DirectIOHelperWNLogger.checkDirectIOObjectParameter(command, obj, "int[" + cmdIDList.length + "], String[" + cmdDescList.length + "]", logger);

            resultObj[0] = cmdIDList;
            resultObj[1] = cmdDescList;
            System.arraycopy(resultObj, 0, obj, 0, 2);
        } else {
            checkOpenedClaimedEnabled(true, true, true);

            switch (command) {
            // Clearing the reject box is saved to the memory file at once; the currency list is
            // then widened only if nothing at all is counted.
            case IWNCashChangerF53Const.DIRECTIO_METHOD_DELETE_COUNTER_REJECT_BOX:
                // clear the reject box counters
                rejectCounters.resetCounts();
                try {
                    // save it in the persistent data file
                    CashCounts.saveCashCounts(memoryFilename, dispensableCounters.getCashCountArray(true), rejectCounters.getCashCountArray(true), serialNumber);
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to save the counters into the memory file:", de);
                    throw getJposException(de);
                }
                if (dispensableCounters.isCompletelyEmpty() && rejectCounters.isCompletelyEmpty()) {
                    currencyCodeList = currencyCodeListFull;
                } else {
                    currencyCodeList = currencyCode;
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_DISPENSE_CHANGE_ALGORITHM:
            // Each command is selected either by its named constant or by the number given as a
            // second case label.
            case 10003002:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                // obj only needs one slot; its first element is overwritten with the algorithm
                // name.
                resultObj[0] = currentDispenseChangeAlgorithm.toString();
                System.arraycopy(resultObj, 0, obj, 0, 1);
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_DISPENSE_CHANGE_ALGORITHM:
            case 10003003:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }

                    // check if object[0] != null
                    if (callingArguments[0] == null) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid argument: object[0] cannot be null!");
                    }

                    // Names are compared case-sensitively; the new algorithm applies from the next
                    // denominate call and is not written back to the configuration.
                    if (callingArguments[0].equals("MIN_BILLS")) {
                        currentDispenseChangeAlgorithm = DispenseAlgorithm.MIN_BILLS;
                    } else if (callingArguments[0].equals("MIN_BILLS_LOW_FILL_STATUS")) {
                        currentDispenseChangeAlgorithm = DispenseAlgorithm.MIN_BILLS_LOW_FILL_STATUS;
                    } else if (callingArguments[0].equals("EVEN_DEPLETION")) {
                        currentDispenseChangeAlgorithm = DispenseAlgorithm.EVEN_DEPLETION;
                    } else {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                "Unrecognized dispense algorithm! Only MIN_BILLS, EVEN_DEPLETION or MIN_BILLS_LOW_FILL_STATUS are allowed!");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                resultObj[0] = currentDispenseChangeAlgorithm.toString();
                System.arraycopy(resultObj, 0, obj, 0, 1);
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTES_SETTINGS:
                // returns the cassettes settings with format currency:cassetteIndex:value[,currency:cassetteIndex:value...]
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                StringBuffer cassettesSettings = new StringBuffer();
                try {
                    // Example: EUR 10 in cassette 1 and EUR 20 in cassette 2 give
                    // "EUR:1:10,EUR:2:20" once the trailing comma is removed.
                    for (int cassetteIndex = 1; cassetteIndex <= localCassettesSettings.getNumberOfCassettes(); cassetteIndex++) {
                        cassettesSettings.append(localCassettesSettings.getCassette(cassetteIndex).getBill().getCurrencyCode()).append(":");
                        cassettesSettings.append(cassetteIndex).append(":");
                        cassettesSettings.append(localCassettesSettings.getCassette(cassetteIndex).getBill().getValue()).append(",");
                    }
                    cassettesSettings.deleteCharAt(cassettesSettings.length() - 1); // remove the last comma
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to retrieve local cassettes settings:", de);
                    throw getJposException(de);
                }
                resultObj[0] = cassettesSettings.toString();
                System.arraycopy(resultObj, 0, obj, 0, 1);
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_DENOMINATE:
                // data[0] is the amount to denominate; only the sum of the selection is returned
                // in obj[0], and nothing is dispensed, saved or counted.
                DirectIOHelperWNLogger.checkDirectIODataParameter(command, data, 1, logger);
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                try {
                    List<CashCount> resultingCashCounts = denominate(data[0]);
                    // only return the resulting amount
                    resultObj[0] = new Integer(getAmount(resultingCashCounts));
                    System.arraycopy(resultObj, 0, obj, 0, 1);
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to denominate:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTE_ENABLED:
            case 10003005:
                DirectIOHelperWNLogger.checkDirectIODataParameter(command, data, 1, logger);
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                try {
                    // data[0] is a cassette index starting at 1 and is translated to its position
                    // because the counters are keyed by position.
                    int cassettePosition = localCassettesSettings.getCassette(data[0]).getBill().getCassettePosition();
                    // With udmCompatible the status is returned as the string "true" or "false"
                    // instead of a Boolean object.
                    if (udmCompatible) {
                        resultObj[0] = "" + dispensableCounters.getEnabledStatus(cassettePosition);
                    } else {
                        resultObj[0] = new Boolean(dispensableCounters.getEnabledStatus(cassettePosition));
                    }
                    System.arraycopy(resultObj, 0, obj, 0, 1);
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to retrieve the enabled status of " + data[0], de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_CASSETTE_ENABLED:
            case 10003004: {
                DirectIOHelperWNLogger.checkDirectIODataParameter(command, data, 1, logger);
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                Object[] callingArguments;
                try {
                    callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                Boolean enabledState;
                if (udmCompatible) {
                    try {
                        // new Boolean(String) yields true only for "true" in any letter case, so
                        // any other text disables the cassette.
                        enabledState = new Boolean((String) callingArguments[0]);
                    } catch (ClassCastException cce)
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (should be an array of objects for which obj[0] should be a String!)");
                    }
                } else {
                    try {
                        enabledState = (Boolean) callingArguments[0];
                    } catch (ClassCastException cce)
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (should be an array of objects for which obj[0] should be a Boolean object!)");
                    }
                }
                try {
                    int cassettePosition = localCassettesSettings.getCassette(data[0]).getBill().getCassettePosition();
                    // The new status lives in the in-memory counters; no save to the memory file
                    // follows in this command.
                    dispensableCounters.setEnabledStatus(cassettePosition, enabledState);
                    trace_Internal_Method(
                            "doDirectIO(" + command + ", cassetteIndex=" + data[0] + " translated to cassettePosition=" + cassettePosition + ", " + enabledState
                                    + "): dispensable counters after execution = " + dispensableCounters.toString());
                    if (udmCompatible) {
                        resultObj[0] = "" + dispensableCounters.getEnabledStatus(cassettePosition);
                    } else {
                        resultObj[0] = new Boolean(dispensableCounters.getEnabledStatus(cassettePosition));
                    }
                    System.arraycopy(resultObj, 0, obj, 0, 1);
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to set the enabled state " + enabledState + " to cassetteIndex=" + data[0], de);
                    throw getJposException(de);
                }
                break;
            }
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_CASSETTES_LOW_THRESHOLDS:
            case 10003020:
                // returns the low thresholds w/ format ;<value1>:<lowThreshold1>[,<value2>:<lowThreshold2>...]
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                // Example: cassettes of value 10 and 20 with thresholds 50 and 30 give
                // ";10:50,20:30".
                StringBuffer lowThresholds = new StringBuffer(";");
                for (int i = 0; i < localCassettesSettings.getNumberOfCassettes(); i++) {
                    lowThresholds.append(localCassettesSettings.getCassette()[i].getBill().getValue()).append(":")
                            .append(localCassettesSettings.getCassette()[i].getLowThreshold());
                    if (i < localCassettesSettings.getNumberOfCassettes() - 1) {
                        lowThresholds.append(",");
                    }
                }
                resultObj[0] = lowThresholds.toString();
                System.arraycopy(resultObj, 0, obj, 0, 1);
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_CASSETTES_LOW_THRESHOLDS:
            case 10003021: {
                // sets the low thresholds given w/ format ;<threshold1>[,<threshold2>...] and returns them as for command 9
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                Object[] callingArguments;
                try {
                    callingArguments = (Object[]) obj;
                    if (callingArguments.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                }
                try {
                    String lowThresholdsString = (String) callingArguments[0];
                    // parse the call argument
                    if (!lowThresholdsString.startsWith(";")) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid low thresholds string format! Should begin with ';'!");
                    }
                    // Example: ";40,60" yields two values after the leading semicolon; the number
                    // of values must equal the number of cassettes or JPOS_E_ILLEGAL is thrown.
                    String[] lowThresholdsArray = lowThresholdsString.substring(1).split(",");
                    if (lowThresholdsArray.length != localCassettesSettings.getNumberOfCassettes()) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): invalid low thresholds string format! Should contain " + localCassettesSettings.getNumberOfCassettes()
                                + " thresholds, but given String has only " + lowThresholdsArray.length + "!");
                    }
                    // update the low thresholds
                    for (int i = 0; i < lowThresholdsArray.length; i++) {
                        // Each threshold is passed as the raw string, so parsing and range checks
                        // happen inside setCassetteLowThreshold.
                        localCassettesSettings.setCassetteLowThreshold(lowThresholdsArray[i]); // config file not altered here
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects for which obj[0] should be a String!)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to set the low threshold's values", de);
                    throw getJposException(de);
                }
                // The reply is rebuilt after the update in the same format as the get command,
                // showing the values now in effect.
                lowThresholds = new StringBuffer(";");
                for (int i = 0; i < localCassettesSettings.getNumberOfCassettes(); i++) {
                    lowThresholds.append(localCassettesSettings.getCassette()[i].getBill().getValue()).append(":")
                            .append(localCassettesSettings.getCassette()[i].getLowThreshold());
                    if (i < localCassettesSettings.getNumberOfCassettes() - 1) {
                        lowThresholds.append(",");
                    }
                }
                resultObj[0] = lowThresholds.toString();
                System.arraycopy(resultObj, 0, obj, 0, 1);
                break;
            }
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_REMAINING_AMOUNT_LAST_DISPENSE:
                DirectIOHelperWNLogger.checkDirectIODataParameter(command, data, 1, logger);
                // The value is returned through data[0], not obj: it is the amount the last
                // dispense call still lacked.
                data[0] = remainingAmountLastDispense;
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_RESET_DEVICE:
            case 10003001:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] returnArray = (Object[]) obj;
                    if (returnArray.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                    // Refreshes the status, rebuilds cassettes and counters from the inserted
                    // cassettes, passes the new bills to the device, forgets level reports and
                    // only then resets, returning the sensor levels as a map.
                    DeviceStatus deviceState = device.getDeviceStatus();
                    deviceStatus.updateDeviceStatus(deviceState);
                    resetLocalCassettesSettings(deviceStatus);
                    device.setBillInformationSettings(localCassettesSettings.getCassetteBillInformation());
                    cassetteLevelStatus = new IF53EventListener.CassetteLevelStatus[MAX_CASSETTES];
                    SensorLevelInformation sensorInfo = device.resetDevice(); 
                    returnArray[0] = sensorInfo.toMap();
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to reset the device:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_MAX_REJECTS:
            case 10003006:
                if (data == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() data cannot be null");
                }
                try {
                    int trials = data[0];
                    // Zero passes this check; only negative values are refused before the limit is
                    // passed to the device.
                    if (trials < 0) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid parameter - should be greater than zero.");
                    }
                    device.setMaxNumberOfCountReject(trials);
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument data used (should be an array of integers for which data[0] should be the amount of trials!)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to set the max rejects to " + data[0], de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_MAX_DISPENSES:
            case 10003007:
                if (data == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() data cannot be null");
                }
                try {
                    int trials = data[0];
                    if (trials < 0) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid parameter - should be greater than zero.");
                    }
                    device.setMaxNumberOfPickRetries(trials);
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument data used (should be an array of integers for which data[0] should be the amount of trials!)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to set the max dispenses to " + data[0], de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_LOGDATA:
            case 10003014:
                if ((obj == null) || (data == null)) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                // data[0] picks the log type and obj must be the output file name as a String; the
                // delete-all type ignores the name.
                int what = data[0];
                if (what < 0) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid parameter - should be greater than zero.");
                }
                try {
                    String outputFilename = (String) obj;
                    switch (what) {
                    case IWNCashChangerF53Const.DIRECTIO_LOGDATA_OPERATIONAL:
                    case 10003023:
                        device.getOperationalLogData(outputFilename);
                        break;
                    case IWNCashChangerF53Const.DIRECTIO_LOGDATA_MEASURE:
                    case 10003024:
                        device.getMeasuredInformationLogData(outputFilename);
                        break;
                    case IWNCashChangerF53Const.DIRECTIO_LOGDATA_THICKNESS:
                    case 10003025:
                        device.getThicknessInformationLogData(outputFilename);
                        break;
                    case IWNCashChangerF53Const.DIRECTIO_LOGDATA_COMMAND_RESPONSE:
                    case 10003026:
                        device.getCommandResponseLogData(outputFilename);
                        break;
                    case IWNCashChangerF53Const.DIRECTIO_LOGDATA_DELETE_ALL:
                    case 10003027:
                        device.clearAllInformationLogData();
                        break;
                    default:
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): invalid parameter - should be IWNCashChangerF53Const.DIRECTIO_LOGDATA...");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to get the log data:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_DO_BILLTRANSPORT:
            case 10003015:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): not yet implemented.");
            case IWNCashChangerF53Const.DIRECTIO_METHOD_DO_BILLDIAGNOSIS:
            case 10003016:
                if (data == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() data cannot be null");
                }
                int returnIntArray[];
                try {
                    // data[0] is a cassette index translated to its position for the device call;
                    // obj is optional and receives the returned int array in slot 0.
                    int cassetteIndex = data[0];
                    int cassettePosition = localCassettesSettings.getCassette(cassetteIndex).getBill().getCassettePosition();
                    if (cassetteIndex < 0) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid parameter - should be greater than zero.");
                    }
                    returnIntArray = device.getBillDiagnosis(cassettePosition);
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument data used (should be an array of integers for which data[0] should be the amount of trials!)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to execute the bill diagnosis:", de);
                    throw getJposException(de);
                }
                if (obj != null) {
                    try {
                        Object[] returnArray = (Object[]) obj;
                        if (returnArray.length < 1) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                    + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                        }
                        returnArray[0] = returnIntArray;
                    } catch (ClassCastException cce)
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (should be an array of objects)");
                    }
                }
                break;
            // DirectIOs to get information about the device
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_DEVICE_INFO:
            case 10003017:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] returnArray = (Object[]) obj;
                    if (returnArray.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                    DeviceInformationSpecificResponse devInfo = device.getDeviceInformation();
                    returnArray[0] = devInfo.toMap();
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to get the device information:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_DEVICESTATE:
            case 10003018:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] returnArray = (Object[]) obj;
                    if (returnArray.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }

                    DeviceStatus devStatus = device.getDeviceStatus();
                    returnArray[0] = devStatus.toMap();

                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to get the device state:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_GET_LIGHTSENSORSTATE:
            case 10003019:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] returnArray = (Object[]) obj;
                    if (returnArray.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }

                    DeviceStatus devStatus = device.getDeviceStatus();
                    // Sensor states come from three bytes of the first register; each name is on
                    // when its bit is set. Example: byte 0 equal to 0x05 sets FDLS1 and FDLS3 on
                    // and FDLS2, FDLS4 to FDLS6 off.
                    byte barray[] = devStatus.getSensorRegister();
                    devStatus.getSensorRegister2();

                    Map<String, String> sensorStates = new HashMap<String, String>();

                    if (testBit(barray[2], 4)) {
                        sensorStates.put("BCS", "on");
                    } else {
                        sensorStates.put("BCS", "off");
                    }

                    if (testBit(barray[1], 1)) {
                        sensorStates.put("BPS", "on");
                    } else {
                        sensorStates.put("BPS", "off");
                    }

                    if (testBit(barray[1], 2)) {
                        sensorStates.put("REJS", "on");
                    } else {
                        sensorStates.put("REJS", "off");
                    }

                    if (testBit(barray[1], 0)) {
                        sensorStates.put("DFSS", "on");
                    } else {
                        sensorStates.put("DFSS", "off");
                    }

                    if (testBit(barray[0], 0)) {
                        sensorStates.put("FDLS1", "on");
                    } else {
                        sensorStates.put("FDLS1", "off");
                    }
                    if (testBit(barray[0], 1)) {
                        sensorStates.put("FDLS2", "on");
                    } else {
                        sensorStates.put("FDLS2", "off");
                    }
                    if (testBit(barray[0], 2)) {
                        sensorStates.put("FDLS3", "on");
                    } else {
                        sensorStates.put("FDLS3", "off");
                    }
                    if (testBit(barray[0], 3)) {
                        sensorStates.put("FDLS4", "on");
                    } else {
                        sensorStates.put("FDLS4", "off");
                    }
                    if (testBit(barray[0], 4)) {
                        sensorStates.put("FDLS5", "on");
                    } else {
                        sensorStates.put("FDLS5", "off");
                    }
                    if (testBit(barray[0], 5)) {
                        sensorStates.put("FDLS6", "on");
                    } else {
                        sensorStates.put("FDLS6", "off");
                    }

                    returnArray[0] = sensorStates;

                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to get the light sensor state:", de);
                    throw getJposException(de);
                }
                break;
            case IWNCashChangerF53Const.DIRECTIO_METHOD_SET_USER_SETTING_DATA:
            case 10003022:
                if (obj == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() obj cannot be null");
                }
                try {
                    Object[] callingObjects = (Object[]) obj;
                    if (callingObjects.length < 1) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                    }
                    // check if object[0] != null
                    if (callingObjects[0] == null) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid argument: object[0] cannot be null!");
                    }

                    // obj[0] must be a byte array; any DalException becomes JPOS_E_FAILURE without
                    // the DAL code or message being passed on.
                    device.setDeviceUserSettingData((byte[]) callingObjects[0]);

                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument object used (should be an array of objects)");
                } catch (DalException e) {
                    throw new JposException(JposConst.JPOS_E_FAILURE, "directIO(" + command + "): error on dal layer");
                }
                
                break;
            case IWNCashChangerF53Const.DIRECTIO_LOGDATA_RESET_COUNTER:
            case 10003028:
                if (data == null) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO() data cannot be null");
                }
                try {
                    // Get the parameter
                    int type = data[0];
                    if (type < 0) {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command + "): invalid parameter - should be greater than zero.");
                    }
                    // Execute the correct command
                    switch (type) {
                    // 1 resets error and retry statistics, 2 pick statistics, 3 all statistics;
                    // any other value is refused.
                    case 1:
                        device.resetErrorAndRetryStatisticInformation();
                        break;
                    case 2:
                        device.resetPickStatisticInformation();
                        break;
                    case 3:
                        device.resetAllStatisticInformation();
                        break;
                    default:
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument data used (should be an array of integers for which data[0] should be the 1,2 or 3!)");
                    }
                } catch (ClassCastException cce)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                            + "): illegal object for argument data used (should be an array of integers for which data[0] should be the amount of trials!)");
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error while trying to execute reset counters:", de);
                    throw getJposException(de);
                }
                
                // Check the given object
                if (obj != null) {
                    try {
                        Object[] retArray = (Object[]) obj;
                        if (retArray.length < 1) {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                    + "): illegal object for argument object used (object size array should be greater or equal to 1)");
                        }
                    } catch (ClassCastException cce)
                    {
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "directIO(" + command
                                + "): illegal object for argument object used (should be an array of objects)");
                    }
                }
                
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "This directIO cmd='" + command + "' is not supported by this device / device service");
            }
        }
    }

    /**
     * Builds a one-bit mask at pos and reports whether that bit is set. Example: n = 0x14 with pos
     * 4 gives mask 0x10 and true; with pos 3 gives mask 0x08 and false.
     */
    boolean testBit(byte n, int pos) {
        byte mask = (byte) (1 << pos );
      return (n & mask) == mask;
    }
    
    /** Compare firmware version: not supported, does nothing. */
    @SuppressWarnings("unused")
    protected void doCompareFirmwareVersion(String firmwareFileName, int[] result) throws JposException
    {
    }

    /** Update firmware: the firmware module loads the file over the service's port, while the service's connection is closed. */
    protected void doUpdateFirmware(String firmwareFileName) throws JposException
    {
        // The service's own connection is closed first so the firmware module can use the same
        // port; the outer finally reopens the device whether or not the load worked.
        device.close();
        try {
            FWUDeviceNoteOutF53 firmwareModule = new FWUDeviceNoteOutF53();
            firmwareModule.setSerialParams(configuration.getStringValue(Configuration.PROP_PORT_NUMBER, ""));
            firmwareModule.open();
            try {
                firmwareModule.loadFirmware(0, firmwareFileName);
            } finally {
                firmwareModule.close();
            }
        } catch (FWUException e) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error while updating the firmware: " + e.getMessage(), e);
        } finally {
            try {
                device.open(true);
            } catch (DalException de) {
                throw getJposException(de, "Error while opening the device after the firmware update:");
            }
        }
    }

    /** see also ResetStatistics() */
    protected void doResetStatistics(@SuppressWarnings("unused") String statisticsBuffer) throws JposException
    {
        try {
            // The statistics buffer is not used; every device statistic is reset in one call.
            device.resetAllStatisticInformation();
        } catch (DalException e) {
            trace_Internal_Exception("Error while trying to reset statistic information: " + e.toString(), e);
            throw getJposException(e, "Error while trying to reset statistic information");
        }
    }

    /** see also RetrieveStatistics(); does nothing */
    @SuppressWarnings("unused")
    protected void doRetrieveStatistics(String[] statisticsBuffer) throws JposException
    {
    }

    /** see also UpdateStatistics(); does nothing */
    @SuppressWarnings("unused")
    protected void doUpdateStatistics(String statisticsBuffer) throws JposException
    {
    }

    /** Does nothing. */
    public void deleteInstance() throws JposException
    {
    }

    // ------------------------------------------------------------------------
    // deposit (not supported)
    // ------------------------------------------------------------------------

    /** Deposit is not supported; does nothing. */
    @SuppressWarnings("unused")
    protected void doBeginDeposit() throws JposException
    {
    }

    /** Deposit is not supported; does nothing. */
    @SuppressWarnings("unused")
    protected void doEndDeposit(int success) throws JposException
    {
    }

    /** Deposit is not supported; does nothing. */
    protected void doFixDeposit() throws JposException
    {
    }

    /** Deposit is not supported; does nothing. */
    protected void doPauseDepositPause() throws JposException
    {
    }

    /** Deposit is not supported; does nothing. */
    protected void doPauseDepositRestart() throws JposException
    {
    }

    /**
     * Dispenses the indicated amount, and adjust the counts for each bill type.
     * 
     * @param requestedAmount
     *            Amount to be dispensed
     * @param exit
     *            Exit used for the dispensing
     * @param currencyCode
     *            Currency code to be used
     * @param asyncMode
     *            true: asynchronous (not supported) / false: synchronous call
     * @throws JposException
     */
    protected void doDispenseChange(int requestedAmount, int exit, String currencyCode, @SuppressWarnings("unused") boolean asyncMode) throws JposException
    {
        trace_Internal_Method("CashChangerF53.doDispenseChange(" + requestedAmount + "," + exit + "," + currencyCode + "," + asyncMode + ") called");

        // Set before any check, so even a refused request leaves the full amount as the remaining
        // amount read by the remaining-amount directIO.
        remainingAmountLastDispense = requestedAmount;
        if (asyncMode) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Asynchronous mode for dispenseChange() not supported!");
        }

        // The exit argument is only range-checked here; doDispense sends the CurrentExit property
        // value to the device.
        if ((exit != 1) && (exit != 2)) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "specified exit does not exist");
        }

        List<CashCount> requestedCashCounts;
        int dispensableAmount;
        int dispensedAmount = 0;
        int attempt = 1;

        try {
            // The selection is computed from the current dispensable counts; a sum below the
            // request means the amount cannot be paid with the available bills.
            requestedCashCounts = denominate(requestedAmount);
            dispensableAmount = getAmount(requestedCashCounts);
        } catch (DalException de)
        {
            trace_Internal_Exception("Error in doDispenseChange(" + requestedAmount + ") while trying to denominate " + requestedAmount, de);
            throw getJposException(de);
        }
        // Example: 35 requested with only 10s and 20s loaded gives a 30 selection and is refused
        // before any bill moves.
        if (dispensableAmount != requestedAmount) {
            throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE,
                    "Cannot dispense the requested amount: not enough bills, or the amount cannot be fully dispensed (lowest available denomination does not permit to dispense the amount in full)");
        }

        // Repeats until the paid total matches: after a short chunk the rest is denominated again
        // from the counters doDispense has just reduced. Example: 100 requested, 80 paid, then 20
        // is planned anew.
        while (dispensedAmount != requestedAmount) {
            trace_Internal_Method("doDispenseChange(" + requestedAmount + "): Attempt #" + attempt + " requestedCashCounts=" + requestedCashCounts);

            // dispense requested amount from the cassette
            List<CashCount> dispensedCashCounts = doDispense(requestedAmount, requestedCashCounts, "CashChangerF53.doDispenseChange(" + requestedAmount + ")");
            dispensedAmount += getAmount(dispensedCashCounts);

            trace_Internal_Method("doDispenseChange(" + requestedAmount + "): Attempt #" + attempt + " dispensedCashCounts=" + dispensedCashCounts
                    + ", remainingAmount=" + remainingAmountLastDispense);
            if (dispensedAmount != requestedAmount) {
                int stillRequestedAmount = requestedAmount - dispensedAmount;
                trace_Internal_Method("doDispenseChange(" + requestedAmount + "): Attempt #" + attempt + " still requested to be dispensed: " + stillRequestedAmount);

                // denominate the remaining amount
                try {
                    requestedCashCounts = denominate(stillRequestedAmount);
                    dispensableAmount = getAmount(requestedCashCounts);
                } catch (DalException de)
                {
                    trace_Internal_Exception("Error in doDispenseChange(" + requestedAmount + ") while trying to denominate " + stillRequestedAmount, de);
                    throw getJposException(de);
                }
                // If the rest no longer fits, OVERDISPENSE is thrown although bills have already
                // left; remainingAmountLastDispense then holds the missing amount.
                if (dispensableAmount != stillRequestedAmount) {
                    throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE,
                            "Cannot dispense the requested amount: not enough bills, or the amount cannot be fully dispensed (lowest available denomination does not permit to dispense the amount in full)");
                }
                attempt++;
            }
        }

        trace_Internal_Method("CashChangerF53.doDispenseChange(" + requestedAmount + ") returns");
    }

    /**
     * Dispenses the indicated counts of each bill type/denomination, and updates the counts about the complete number of bills available in the device
     * 
     * @param cashCounts
     *            String representing the number of bills of each denomination requested
     * @param exit
     *            Exit used for the dispensing
     * @param currencyCode
     *            Currency code to be used
     * @param asyncMode
     *            true: asynchronous (not supported) / false: synchronous call
     * @throws JposException
     */
    protected void doDispenseCash(String cashCounts, int exit, String currencyCode, @SuppressWarnings("unused") boolean asyncMode) throws JposException
    {
        List<CashCount> requestedCashCounts = new Vector<CashCount>();
        CashChangerCashCounts cc = null;
        boolean denominationNotDispensable = false;

        trace_Internal_Method("CashChangerF53.doDispenseCash('" + cashCounts.toString() + "'," + exit + "," + currencyCode + "," + asyncMode + ") called");
        // Reset to 0 so a request refused while parsing reports nothing remaining; it is set to
        // the full amount once the counts are known.
        remainingAmountLastDispense = 0;
        if (asyncMode) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Asynchronous mode for dispenseCash() not supported!");
        }

        if ((exit != 1) && (exit != 2)) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "specified exit does not exist");
        }

        try {
            cc = new CashChangerCashCounts(cashCounts, true);

        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid cashCounts: " + e.getMessage(), e);
        }

        // first handle bills
        int[] counts = cc.getBillCounts();
        int[] values = cc.getBillValues();
        if (counts != null) {
            for (int i = 0; i < counts.length; i++) {
                try {
                    // The denomination is mapped to a cassette position through the counters: -1
                    // means no cassette holds it, -2 means its cassette is disabled.
                    int cassettePosition =
                            dispensableCounters.getCassettePositionFromDenomination(new Denomination(currencyCode, values[i]));
                    switch (cassettePosition)
                    {
                    case -1:
                        // the denomination is not available; throw exception
                        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                "invalid argument: given denomination '" + values[i] + "' is not included in the exitCashList!");
                    case -2:
                        // the cassette of this denomination is disabled: take its position anyway, the dispense is refused below
                        cassettePosition = dispensableCounters.getCassettePositionEvenIfDisabledFromDenomination(new Denomination(currencyCode, values[i]));
                        denominationNotDispensable = true;
                        break;
                    default:
                        // the cassette is enabled
                        break;
                    }
                    // Each entry carries the position and hardware denomination that
                    // transformCashCountToIntArray and the device need for this value.
                    requestedCashCounts.add(new CashCount(currencyCode, values[i], counts[i], CashCount.CashCountType.TYPE_DISPENSABLE, cassettePosition,
                            dispensableCounters.getHardwareDenomination(cassettePosition)));
                } catch (DalException e) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: " + e.getMessage(), e);
                }
            }
        }

        // then handle coins
        counts = cc.getCoinCounts();
        values = cc.getCoinValues();
        if (counts != null) {
            for (int i = 0; i < counts.length; i++) {
                try {
                    // fake cassette position and hardware denomination values
                    requestedCashCounts.add(new CashCount(currencyCode, values[i], counts[i], CashCount.CashCountType.TYPE_DISPENSABLE, 0, 0));
                } catch (DalException e) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: " + e.getMessage(), e);
                }
            }
        }

        // now check if we have enough bills and remove the correct amount
        int requestedAmount = getAmount(requestedCashCounts);

        int dispensedAmount = 0;
        int attempt = 1;

        remainingAmountLastDispense = requestedAmount;

        // Coin entries are first added to the list and counted into the remaining amount; any coin
        // count then refuses the whole request.
        if (cc.getCoinCounts() != null) {
            // the F53 can only dispense bills
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid cashCounts! The device can only dispense bills!");
        }

        try {
            // check if the whole amount can be dispensed with the number of available counts of EVERY denomination
            if (denominationNotDispensable) {
                // A disabled cassette refuses the whole request before anything is sent, even if
                // other cassettes could supply the same value.
                throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE,
                        "Cannot dispense the requested cashcounts: some cassettes containing the requested CashCount have been disabled!");
            }
            // Counts are checked against the dispensable counters before anything is sent to the
            // device.
            if (!dispensableCounters.hasEnoughCounts(requestedCashCounts)) {
                throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE,
                        "Cannot dispense the requested cashcounts: not enough bills!");
            }
        } catch (DalException de) {
            trace_Internal_Exception("Cannot check if the device has enough bills: " + de.toString(), de);
            throw getJposException(de, "Cannot check if the device has enough bills");
        }

        // A short result is completed bill by bill: the unpaid counts of each value are requested
        // again from an enabled cassette holding that value.
        while (dispensedAmount != requestedAmount) {
            List<CashCount> dispensedCashCounts = doDispense(requestedAmount, requestedCashCounts, "CashChangerF53.doDispenseCash(..)");
            dispensedAmount += getAmount(dispensedCashCounts);

            trace_Internal_Method(
                    "doDispenseCash(): Attempt #" + attempt + " dispensedCashCounts=" + dispensedCashCounts + ", remainingAmount=" + remainingAmountLastDispense);
            if (dispensedAmount != requestedAmount) {
                // now compute the new remaining cashCounts to dispense
                List<CashCount> stillRequestedCashCounts = getDiffCashCounts(requestedCashCounts, dispensedCashCounts);
                trace_Internal_Method("doDispenseCash(): still requested to be dispensed: " + stillRequestedCashCounts);

                // find an enabled cassette for each remaining denomination
                Iterator<CashCount> itCC = stillRequestedCashCounts.iterator();
                while (itCC.hasNext()) {
                    CashCount currentCCToDispense = itCC.next();
                    // A value whose cassette was disabled during the payout, for example marked
                    // empty, moves to another enabled cassette of the same value if one exists;
                    // otherwise OVERDISPENSE is thrown.
                    int nextCassettePositionToTry = dispensableCounters.getCassettePositionFromDenomination(currentCCToDispense.getDenomination());
                    if (nextCassettePositionToTry >= 0) {
                        currentCCToDispense.setCassettePosition(nextCassettePositionToTry);
                    } else {
                        throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE,
                                "Error during the dispense operation: not all requested bills were dispensed!");
                    }
                }

                try {
                    if (!dispensableCounters.hasEnoughCounts(stillRequestedCashCounts)) {
                        throw new JposException(JposConst.JPOS_E_EXTENDED, CashChangerConst.JPOS_ECHAN_OVERDISPENSE, "Error during the dispense operation: "
                                + "not all requested bills were dispensed " + "and there are no longer enough bills!");
                    }
                } catch (DalException de) {
                    trace_Internal_Exception("Cannot check if the device has enough bills: " + de.toString(), de);
                    throw getJposException(de, "Cannot check if the device has enough bills");
                }
                requestedCashCounts.clear();
                requestedCashCounts = stillRequestedCashCounts;
                attempt++;
            }
        }
        trace_Internal_Method("CashChangerF53.doDispenseCash(..) returns");
    }

    /** Reports the current count of a Cash Changer Unit. */
    protected void doReadCashCounts(String[] cashCounts, boolean[] discrepancy, @SuppressWarnings("unused") String currency) throws JposException
    {
        // The string starts with ';' and the dispensable counts; with showRejectBoxContent the
        // separator, another ';' and the reject counts follow, shaped like
        // ";<dispensable>-;<reject>" with the default separator.
        StringBuffer cashCountsString = new StringBuffer(";");

        trace_Internal_Method("CashChangerF53.doReadCashCounts(..) called");

        // assembles the cashCounts output string
        cashCountsString.append(dispensableCounters.getCashString());
        if (showRejectBoxContent) {
            cashCountsString.append(rejectBoxSeparator).append(";");
            cashCountsString.append(rejectCounters.getCashString());
        }

        cashCounts[0] = cashCountsString.toString();

        // CapDiscrepancy returns true, so the flag set by removals, ejections, unanswered
        // dispenses or negative counts is passed on until adjustCashCounts clears it.
        discrepancy[0] = (doGetCapDiscrepancy()) ? currentDiscrepancyState : false;
        trace_Internal_Method("CashChangerF53.doReadCashCounts(..) returns");
    }

    /**
     * Adjusts the counts of a cash changer, as contained in cashCounts, to agree with the actual (physical) count of the cash changer.
     */
    protected void doAdjustCashCounts(String cashCounts) throws JposException
    {
        CashChangerCashCountsWithRejectBox cc = null;
        ArrayList<CashCount> dispDenoms = null;
        ArrayList<CashCount> rejDenoms = null;

        trace_Internal_Method("CashChangerF53.doAdjustCashCounts('" + cashCounts.toString() + "') called");

        try {
            // The string is split into a dispensable and a reject part at the separator when
            // showRejectBoxContent is set.
            cc = new CashChangerCashCountsWithRejectBox(cashCounts, true, showRejectBoxContent, rejectBoxSeparator);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid cashCounts: " + e.getMessage(), e);
        }
        dispDenoms = new ArrayList<CashCount>();
        rejDenoms = new ArrayList<CashCount>();
        int[] dispCounts = cc.getNormalCashChangerCashCounts().getBillCounts();
        int[] dispValues = cc.getNormalCashChangerCashCounts().getBillValues();
        int[] rejCounts = cc.getRejectCashChangerCashCounts().getBillCounts();
        int[] rejValues = cc.getRejectCashChangerCashCounts().getBillValues();

        if (dispValues == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: the given cashCounts string does not contain any dispensable bill denominations!");
        }

        // check if each count was given (even zero if the dispenser is empty)
        String exitCashListArray[] = doGetCurrencyCashList(currencyCode).split(",");
        int numberOfDenoms = exitCashListArray.length;

        if (dispValues.length != numberOfDenoms) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: the given number of dispensable denominations '" + dispValues.length
                    + "' does not match the number of denominations in the exitCashList (" + numberOfDenoms + ")");
        }

        if (showRejectBoxContent) {
            if (rejValues == null) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: the given cashCounts string does not contain any rejected bill denominations!");
            }
            if (rejValues.length != numberOfDenoms) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: the given number of rejected denominations '" + rejValues.length
                        + "' does not match the number of denominations in the exitCashList (" + numberOfDenoms + ")");
            }
        }

        for (int i = 0; i < dispValues.length; i++) {

            try {
                // Each value must belong to a cassette of the operational currency, otherwise the
                // whole adjustment is refused before any counter changes.
                int cassetteIndex = localCassettesSettings.getCassetteIndexFromDenomination(currencyCode, dispValues[i]);

                if (cassetteIndex == -1) {
                    // the denomination is not in any cassette; throw exception
                    throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: given denomination '" + dispValues[i]
                            + "' is not included in the exitCashList!");
                }

                // The entry carries the cassette's position and hardware denomination so setCount
                // can find the matching counter.
                dispDenoms.add(new CashCount(currencyCode, dispValues[i], dispCounts[i], CashCount.CashCountType.TYPE_DISPENSABLE, true,
                        localCassettesSettings.getCassette(cassetteIndex).getBill().getCassettePosition(),
                        localCassettesSettings.getCassetteHardwareDenomination(cassetteIndex)));

                if (showRejectBoxContent) {
                    // ensure the reject counts are correct too
                    if (localCassettesSettings.getCassetteIndexFromDenomination(currencyCode, rejValues[i]) == -1) {
                        // the denomination is not in any cassette; throw exception
                        throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: given rejected denomination '" + rejValues[i]
                                + "' is not included in the exitCashList!");
                    }

                    // cassette position and hardware denomination are not used for reject box counters
                    rejDenoms.add(new CashCount(currencyCode, rejValues[i], rejCounts[i], CashCount.CashCountType.TYPE_REJECTBOX, -1, -1));
                }
            } catch (IllegalArgumentException ille)
            {
                throw new JposException(JposConst.JPOS_E_FAILURE, "Internal error while looking for the index array of localCassetteDenomination: "
                        + ille.getMessage(), ille);
            } catch (DalException e)
            {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid argument: " + e.getMessage(), e);
            }
        }

        try {
            Iterator<CashCount> itCC = dispDenoms.iterator();
            while (itCC.hasNext()) {
                // overwrite the dispensable cashcounts
                CashCount currentCC = itCC.next();
                // Counters are overwritten with the given counts, not added to.
                dispensableCounters.setCount(currentCC, currentCC.getCount());
            }

            Iterator<Integer> it = mapCassettePositionToCassetteIndex.keySet().iterator();
            // enable all configured cassettes
            while (it.hasNext()) {
                // Every configured cassette is enabled again, undoing cassettes disabled as empty
                // by earlier dispenses or by directIO.
                int cassettePosition = it.next().intValue();
                dispensableCounters.setEnabledStatus(cassettePosition, true);
            }

            if (showRejectBoxContent) {
                itCC = rejDenoms.iterator();
                while (itCC.hasNext()) {
                    // overwrite the rejected cashcounts
                    CashCount currentCC = itCC.next();
                    rejectCounters.setCount(currentCC, currentCC.getCount());
                }
            }

            // 1. save it in the persistent data file
            CashCounts.saveCashCounts(memoryFilename, dispensableCounters.getCashCountArray(true), rejectCounters.getCashCountArray(true), serialNumber);

            // 2. update inventory (=CONF_ entries) + statistical information
            updateCountersInventoryEntries();
            updateInventoryEntries();

            trace_Internal_Method("CashChangerF53.doAdjustCashCounts(..): dispensable counters = " + dispensableCounters.toString());
            trace_Internal_Method("CashChangerF53.doAdjustCashCounts(..): rejectbox counters = " + rejectCounters.toString());

        } catch (DalException de)
        {
            trace_Internal_Exception("Error while trying to update/save the counters: " + de.toString(), de);
            throw getJposException(de, "Error while trying to update/save the counters: ");
        }

        // reset discrepancy state since the device has been adjusted
        currentDiscrepancyState = false;

        // reset deviceIsEmpty state since the device has been adjusted
        deviceIsEmpty = false;

        // update the device status
        int currentDeviceStatus = validateCurrentDeviceStatus();
        // Status is recomputed after clearing deviceIsEmpty, so an empty status can return to OK
        // or near empty.
        setDeviceStatus(currentDeviceStatus);

        // last, update the list of currency codes, depending on the content of the device
        if (dispensableCounters.isCompletelyEmpty() && rejectCounters.isCompletelyEmpty()) {
            // both dispensable and reject box are empty, then return the complete device currency code list
            currencyCodeList = currencyCodeListFull;
        } else {
            // the device is not empty, then return the currency code
            currencyCodeList = currencyCode;
        }

        trace_Internal_Method(
                "CashChangerF53.doAdjustCashCounts(..): returns: reset discrepancy to " + currentDiscrepancyState + " and reset emptiness flag");
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // interface IF53EventListener
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /** {@inheritDoc} */
    public void powerStatusChanged(PowerState powerState)
    {
        trace_Internal_Event("CashChangerF53.powerStatusChanged(" + powerState + ") called");
        try {
            // Called by the device layer when the power state changes; an invalid value is only
            // traced and the MBean is not told.
            setPowerState(powerState.getValue());
            // inform MBeans about the change
            serviceAttributeValuePopulator.populateJavaPosPowerState(powerState.getValue());
        } catch (JposException je)
        {
            trace_Internal_Exception("CashChangerF53.powerStatusChanged(" + powerState + "): Internal error: invalid powerState value! ", je);
        }
    }

    /** {@inheritDoc} */
    public void billsSettingsLost(DeviceStatus devState)
    {
        // Runs when the device reports lost bill settings; each step catches its own errors, so
        // the device reset at the end is attempted even if recovery failed.
        trace_Internal_Event("CashChangerF53.billsSettingsLost(..) called");

        // inform the user via the error stack
        addMonitoringEntry(2, 0, 0,
                "Bills settings have been lost! Probably due to a power disconnection! " + "Will now reset the device!", "");

        logDiagnosticEntry(0, "CashChangerF53.billsSettingsLost(..)", 0,
                "Bills settings have been lost! Probably due to a power disconnection! Will now reset the device!");

        try {
            // update device status
            if (deviceStatus != null) {
                // is not set if device is not enabled
                deviceStatus.updateDeviceStatus(devState);
            }
        } catch (DalException de)
        {
            trace_Internal_Exception("CashChangerF53.billsSettingsLost(..): internal error while trying to update current device status!", de);
        }

        try {
            // check first if there has been a partial dispense due to a power off
            if (deviceStatus != null && deviceStatus.haveBillsBeenPartiallyDispensed()) {
                // inform the user via the error stack
                addMonitoringEntry(3, 0, 0,
                        "Bills have been partially dispensed while a power off occurred! "
                                + "Error recovery will launch: some bills might be dispensed during hardware Reset!", "");

                logDiagnosticEntry(0, "CashChangerF53.doDispense(..)", 0,
                        "Bills have been partially dispensed while a power off occurred! "
                                + "Error recovery will launch: some bills might be dispensed during hardware Reset!");

                // then execute error recovery from power off during dispense
                doErrorRecoveryFromPowerOffDuringCount();
            }
        } catch (JposException je)
        {
            trace_Internal_Exception(
                    "CashChangerF53.billsSettingsLost(..): Internal error while trying to execute doErrorRecoveryFromPowerOffDuringCount()!", je);
        }

        try {
            // reset the device
            device.resetDevice();
        } catch (DalException de)
        {
            // A failed reset is only traced; the service stays in its current state.
            trace_Internal_Exception("CashChangerF53.billsSettingsLost(..): Internal error while trying to reset device after power disconnect!", de);
        }
    }

    /** {@inheritDoc} */
    public void billsPresenceAtExitTrayChanged(boolean billArePresent)
    {
        // The MBean is told first, then the presence change is queued as a DirectIO event without
        // data.
        trace_Internal_Event("CashChangerF53.billsPresenceAtExitTrayChanged(" + billArePresent + ") called");
        serviceAttributeValuePopulator.populateBillsPresenceAtExitTrayChanged(billArePresent);
        if (billArePresent) {
            super.putEvent(new DirectIOEvent(this, IWNCashChangerF53Const.DIRECTIO_EVENT_EXIT_TRAY_HAS_BILLS, 0, null), null); // bills present at the exit tray
        } else {
            super.putEvent(new DirectIOEvent(this, IWNCashChangerF53Const.DIRECTIO_EVENT_EXIT_TRAY_EMPTY, 0, null), null); // no bills at the exit tray
        }
    }

    /** {@inheritDoc} */
    public void cassetteStatusChanged(int cassettePosition, IF53EventListener.CassetteStatus status, DeviceStatus devState)
    {
        trace_Internal_Event("CashChangerF53.cassetteStatusChanged(" + cassettePosition + ", " + status.toString() + ") called");

        // Positions without a configured cassette yield -1; for them no event is queued and a
        // removal does not set discrepancy.
        int cassetteIndex = localCassettesSettings.getCassetteIndexFromPosition(cassettePosition);
        if ((status == IF53EventListener.CassetteStatus.CASSETTE_REMOVED) && (cassetteIndex != -1)) {
            trace_Internal_Event("CashChangerF53.cassetteStatusChanged(..): cassette removed... set discrepancy to true");
            // set discrepancy flag because the cassettes have been removed
            currentDiscrepancyState = true;
        }

        try {
            // update device status
            if (deviceStatus != null) {
                deviceStatus.updateDeviceStatus(devState);

                // The MBean receives the cassette index, -1 for an unconfigured position, together
                // with the status name and the status map.
                serviceAttributeValuePopulator.populateCassetteStatusChanged(cassetteIndex, status.toString(), devState.toMap());

            }
        } catch (DalException de)
        {
            trace_Internal_Exception("CashChangerF53.cassetteStatusChanged(..): internal error while trying to update current device status!", de);
        }

        // If it is a configured cassette then put event
        if (cassetteIndex != -1) {
            // The event number is the status's own code and its data value is the cassette index,
            // not the position.
            super.putEvent(new DirectIOEvent(this, status.getCassetteStatus(), cassetteIndex, null), null);
        }
    }

    /** {@inheritDoc} */
    public void cassetteLevelStatusChanged(int cassettePosition, IF53EventListener.CassetteLevelStatus status)
    {
        trace_Internal_Event("CashChangerF53.cassetteLevelStatusChanged(" + cassettePosition + ", " + status.toString() + ") called");

        // The first level report for a position is only stored; later reports store the new level,
        // recompute the device status and inform the MBean. The array is created on enable.
        int cassetteIndex = localCassettesSettings.getCassetteIndexFromPosition(cassettePosition);
        if (cassetteLevelStatus[cassettePosition - 1] != null) {
            // the status was already set: update and compute new device state
            trace_Internal_Event("CashChangerF53.cassetteLevelStatusChanged(..): cassetteLevelStatus already set: check for status change!");
            cassetteLevelStatus[cassettePosition - 1] = status;
            int deviceStatus = validateCurrentDeviceStatus();
            setDeviceStatus(deviceStatus);

            serviceAttributeValuePopulator.populateCassetteLevelStatusChanged(cassetteIndex, status.toString());
        } else {
            // the cassetteLevelStatus[] is not set, only update it
            cassetteLevelStatus[cassettePosition - 1] = status;
        }
    }

    /** {@inheritDoc} */
    public void statisticalInformationChanged(DeviceStatus devState)
    {
        trace_Internal_Event("CashChangerF53.statisticalInformationChanged(..) called");
        try {
            // Statistics inventory is written from the report first, then the stored status is
            // replaced by it.
            updateStatisticalDataInventoryEntries(devState);
            deviceStatus.updateDeviceStatus(devState);
            serviceAttributeValuePopulator.populateStatisticalInformationChanged(devState.toMap());
        } catch (DalException de)
        {
            trace_Internal_Exception("CashChangerF53.statisticalInformationChanged(..): internal error while trying to update statistical information "
                    + "/ update current device status!", de);
        }
    }

    /** {@inheritDoc} */
    public void deviceErrorOccurred(SystemError systemError)
    {
        trace_Internal_Event("CashChangerF53.deviceErrorOccurred(" + systemError + ") called");
        // The first error after enabling is only stored; from the second on the device status is
        // recomputed, so a jam error then leads to status 5.
        if (lastSystemError != null) {
            lastSystemError = systemError;
            // a system error has already been received: update the device status
            int deviceStatus = validateCurrentDeviceStatus();
            setDeviceStatus(deviceStatus);
            serviceAttributeValuePopulator.populateDeviceErrorOccurred(systemError.getErrorCode());
        } else {
            lastSystemError = systemError;
        }

        // Any error other than NO_ERROR is logged with its code, register and address as hex, its
        // subsystem and description, and added as a high-severity monitoring entry.
        if (lastSystemError != SystemError.NO_ERROR) {
            byte[] errorRegister = lastSystemError.getErrorRegister();
            byte[] errorAddress = lastSystemError.getErrorAddress();
            StringBuffer sbErrorDescription = new StringBuffer(lastSystemError.toString()).append(" ");

            sbErrorDescription.append(lastSystemError.getErrorCodeHexString()).append(":");
            sbErrorDescription.append(Utils.byteArrayToHexString(errorRegister, errorRegister.length)).append(":");
            sbErrorDescription.append(Utils.byteArrayToHexString(errorAddress, errorAddress.length));
            sbErrorDescription.append(" located at ").append(lastSystemError.getSubSystem()).append(": ");
            sbErrorDescription.append(lastSystemError.getDescription());

            // The register bytes are turned into an int by byteArrayToInt and passed as the
            // extended code of the entry.
            addMonitoringEntry(4, // high severity
                    lastSystemError.getErrorCode(), Utils.byteArrayToInt(errorRegister), sbErrorDescription.toString(), "");
            logger.error(sbErrorDescription.toString());
            serviceAttributeValuePopulator.populateDeviceErrorOccurred(systemError.getErrorCode());
        }
    }

    /** {@inheritDoc} */
    public void dispenseEventOccurred(DispenseEvent dispenseEvent)
    {
        trace_Internal_Event("CashChangerF53.dispenseEventOccurred(" + dispenseEvent.toString() + ") called");
        serviceAttributeValuePopulator.populateDispenseOccurred();
    }

    /** {@inheritDoc} */
    public void billEjectionOrRejectionOccurredAfterInitialization(String description)
    {
        trace_Internal_Event("CashChangerF53.billEjectionOrRejectionOccurredAfterInitialization(" + description + ") called");

        // inform the user via the error stack
        addMonitoringEntry(3, 0, 0, description, "");
        // Bills ejected or rejected after initialization are not tracked by the counters, so the
        // discrepancy flag is set below.
        logDiagnosticEntry(0, "CashChangerF53.billEjectionOrRejectionOccurredAfterInitialization(..)", 0, description);

        // set discrepancy flag because bills have been ejected or rejected
        currentDiscrepancyState = true;
        trace_Internal_Event("CashChangerF53.billEjectionOrRejectionOccurredAfterInitialization(" + description + "): set discrepancy to "
                + currentDiscrepancyState);

        serviceAttributeValuePopulator.populateBillEjectionOrRejectionOccurredAfterInitialization(description);

    }

    /** {@inheritDoc} */
    public void errorRegistersChanged(byte[] errorRegisters)
    {
        trace_Internal_Event("CashChangerF53.errorRegistersChanged(" + Utils.byteArrayToHexString(errorRegisters, Integer.MAX_VALUE)
                + ") called");

        // inform the user via the error stack
        addMonitoringEntry(2, 0, 0, "New error registers received: "
                + Utils.byteArrayToHexString(errorRegisters, Integer.MAX_VALUE), "");

        // create a comma separated list of all given bytes
        StringBuffer errorRegistersAsStringList = new StringBuffer();
        // The bytes are joined as hex strings with commas and the trailing comma removed; a null
        // array gives the text "null" as the event object.
        if (errorRegisters != null) {
            for (int i = 0; i < errorRegisters.length; i++) {
                errorRegistersAsStringList.append(Utils.byteToHexString(errorRegisters[i])).append(',');
            }
            // remove the last comma
            errorRegistersAsStringList.deleteCharAt(errorRegistersAsStringList.length() - 1);
        } else {
            errorRegistersAsStringList.append("null");
        }

        // error registers event, the list of registers is passed as object
        super.putEvent(new DirectIOEvent(this, IWNCashChangerF53Const.DIRECTIO_EVENT_ERROR_REGISTERS_CHANGED, 0, errorRegistersAsStringList), null);

        serviceAttributeValuePopulator.populateErrorRegisterChanged(errorRegistersAsStringList.toString());

    }

    /**
     * All local JavaPOS service members
     */
    private void initializeMembers()
    {
        // initialize all trace settings
        if (logger.isDebugEnabled()) {
            // The flags are only switched on here, following the logger levels at construction and
            // at each close; no shown code switches them off.
            traceIsOnIM = true;
        }

        if (logger.isErrorEnabled()) {
            traceIsOnIEx = true;
        }

        if (logger.isDebugEnabled()) {
            traceIsOnIEv = true;
        }

        // Resets state kept between open cycles; configuration, device, counters and cassette
        // settings are not cleared here and are replaced by the next doOpen.
        currencyCode = "";
        currencyCodeList = "";
        currencyCodeListFull = "";
        remainingAmountLastDispense = 0;
        currentDiscrepancyState = false;
        deviceIsEmpty = false;
        serialNumber = "???";
        deviceStatus = null;

        mapCassettePositionToCassetteIndex.clear();
    }

    //+++++++++++++++++
    // DiagnosticEntry
    //+++++++++++++++++

    /**
     * Log diagnostic entry - if available
     * 
     * @param errorCode
     * @param errorCodeText
     * @param extendedErrorCode
     * @param description
     */
    private void logDiagnosticEntry(int errorCode, String errorCodeText, int extendedErrorCode, String description)
    {
        // diagnostic comes from the base class and may be null, in which case the entry is
        // dropped.
        if (diagnostic != null) {
            diagnostic.addEntry(errorCode, errorCodeText, extendedErrorCode, description);
        }
    }

    //+++++++++++++++
    // Tracing
    //+++++++++++++++

    private void trace_Internal_Event(String msg)
    {
        if (traceIsOnIEv) {
            logger.debug(msg);
        }
        logger.debug(msg);
    }

    private void trace_Internal_Exception(String msg, Exception e)
    {
        // Builds one text with type-specific details, the message and the full stack trace; it
        // goes to error level when the exception trace flag is on and to debug level in any case.
        StringBuffer sbExceptionText = new StringBuffer();

        // first: get the complete exception stack trace
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));

        // second: add exception details (depending on the type of exception)
        if (e instanceof JposException) {
            JposException je = (JposException) e;
            sbExceptionText.append("JposException errorCode=").append(je.getErrorCode()).append(", errorCodeExtended=").append(je.getErrorCodeExtended())
                    .append(", message=" + je.getMessage());
        } else if (e instanceof com.wn.retail.dal.f53.exception.DalException) {
            DalException de = (DalException) e;
            sbExceptionText.append("DalException ").append(de.toString());
        } else {
            sbExceptionText.append("Exception message=" + e.getMessage());
        }

        // last: add the message text
        sbExceptionText.append(CR).append(msg);
        sbExceptionText.append(CR).append(w.toString());

        // do the traceout
        if (traceIsOnIEx) {
            logger.error(sbExceptionText.toString());
        }
        logger.debug(sbExceptionText.toString());
    }

    private void trace_Internal_Method(String msg)
    {
        if (traceIsOnIM) {
            logger.debug(msg);
        }
        logger.debug(msg);
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // helper methods
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Transforms a DalException into an appropriate JPOSException.
     * 
     * @param de
     *            Input DalException
     * @return Output JposException
     */
    private JposException getJposException(DalException de)
    {
        return getJposException(de, "");
    }

    /**
     * Transforms a DalException into an appropriate JPOSException.
     * 
     * @param de
     *            Input DalException
     * @param preString
     *            String to start the output jposException
     * @return Output JposException
     */
    private JposException getJposException(DalException de, String preString)
    {
        // DAL codes map as follows: argument, closed and illegal become JPOS_E_ILLEGAL; offline
        // JPOS_E_OFFLINE; busy JPOS_E_BUSY; IO, failure and any other code JPOS_E_FAILURE. The
        // extended code is 0.
        switch (de.getErrorCode()) {
        case DalException.ERROR_ARGUMENT:
            return new JposException(JposConst.JPOS_E_ILLEGAL, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_OFFLINE:
            return new JposException(JposConst.JPOS_E_OFFLINE, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_BUSY:
            return new JposException(JposConst.JPOS_E_BUSY, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_CLOSED:
            return new JposException(JposConst.JPOS_E_ILLEGAL, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_IO:
            return new JposException(JposConst.JPOS_E_FAILURE, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_FAILURE:
            return new JposException(JposConst.JPOS_E_FAILURE, 0, preString + " " + de.getMessage(), de);
        case DalException.ERROR_ILLEGAL:
            return new JposException(JposConst.JPOS_E_ILLEGAL, 0, preString + " " + de.getMessage(), de);
        }
        return new JposException(JposConst.JPOS_E_FAILURE, 0, preString + " " + de.getMessage(), de);
    }

    /**
     * Check if the currently used amount of cassettes match the given cassette settings saved from the last device open command.
     */
    private void checkForChangedCassettesSettings(DeviceStatus devState) throws JposException
    {
        // Compares in two steps: the number of non-zero positions against the saved cassette
        // count, then each cassette's saved hardware denomination against the one the device now
        // reports at its position.
        trace_Internal_Method("checkForChangedCassettesSettings(..) called");
        try {

            // first step: compare the number of cassettes
            int currentNumberOfInsertedCassettes = getNumberOfInsertedCassettes(devState);
            int savedNumberOfInsertedCassettes = localCassettesSettings.getNumberOfCassettes();
            if (currentNumberOfInsertedCassettes != savedNumberOfInsertedCassettes) {
                throw new JposException(JposConst.JPOS_E_FAILURE, "The number of currently inserted cassettes '" + currentNumberOfInsertedCassettes
                        + "' differs from the last device reset '" + savedNumberOfInsertedCassettes
                        + "'! If you want to proceed with this new configuration, please send the reset command!");
            }

            // second step: check if the denominations of the retrieved devState deviate from the local settings
            for (int cassetteIndex = 1; cassetteIndex <= localCassettesSettings.getNumberOfCassettes(); cassetteIndex++) {
                // locally saved denomination value of the given cassetteIndex
                int localCassetteDenomination = localCassettesSettings.getCassetteHardwareDenomination(cassetteIndex);

                // retrieved data from the device
                int cassettePosition = localCassettesSettings.getCassette(cassetteIndex).getBill().getCassettePosition();
                int retrievedCassetteDenomination = devState.getCassetteDenomination(cassettePosition);

                // Example: cassette 2 saved at position 3 with hardware denomination 9 fails when
                // the device now reports 10 at position 3.
                if (localCassetteDenomination != retrievedCassetteDenomination) {
                    addMonitoringEntry(
                            4, 106, 0, "Locally saved setting for cassette '" + cassetteIndex + "' shows it has logical denomination '"
                                    + localCassetteDenomination + "', but hardware command shows it now has the denomination value '" + retrievedCassetteDenomination
                                    + "'!", "");
                    // do not alter here any values or properties
                    throw new JposException(JposConst.JPOS_E_ILLEGAL,
                            "Configuration Mismatch: cassettes settings since last device reset do not match the retrieved values from the hardware!"
                                    + " New cassette(s) or new insertion order has/have been detected! To proceed with this new configuration, please send the reset command!");
                }
            }
        } catch (JposException je)
        {
            // A mismatch is traced, logged and added to monitoring before being rethrown;
            // doSetDeviceEnabled answers by rebuilding the settings, doDispense by refusing to pay
            // out.
            trace_Internal_Exception("checkForChangedCassettesSettings(..): " + je.getMessage(), je);
            logDiagnosticEntry(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE", 0, je.getMessage());
            addMonitoringEntry(4, 111, 0, je.getMessage(), "");
            throw je;
        } catch (DalException de) {
            trace_Internal_Exception("Internal error when executing CashChangerF53.checkForChangedCassettesSettings(..): " + de.toString(), de);
            throw getJposException(de, "Internal error when executing CashChangerF53.checkForChangedCassettesSettings():");
        }
        trace_Internal_Method("checkForChangedCassettesSettings(..) returns (no changes detected)");
    }

    /**
     * Adds a monitoring entry for each sensor level.
     * 
     * @param sensorLevel
     * @throws JposException
     */
    private void checkSensorLevel(SensorLevelInformation sensorLevel) throws JposException
    {
        // Each of the fifteen sensors gets one monitoring entry whose severity and text
        // SensorLevelInformation derives from its level.
        if (sensorLevel == null) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Internal error: cannot call CashChangerF53.checkSensorLevel(..): sensorLevel cannot be null!");
        }

        // sensor level for FDLS1
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS1()), 0, sensorLevel.getFDLS1(),
                "Sensor level FDLS1: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS1()), "");

        // sensor level for FDLS2
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS2()), 0, sensorLevel.getFDLS2(),
                "Sensor level FDLS2: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS2()), "");

        // sensor level for FDLS3
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS3()), 0, sensorLevel.getFDLS3(),
                "Sensor level FDLS3: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS3()), "");

        // sensor level for FDLS4
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS4()), 0, sensorLevel.getFDLS4(),
                "Sensor level FDLS4: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS4()), "");

        // sensor level for FDLS5
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS5()), 0, sensorLevel.getFDLS5(),
                "Sensor level FDLS5: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS5()), "");

        // sensor level for FDLS6
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getFDLS6()), 0, sensorLevel.getFDLS6(),
                "Sensor level FDLS6: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getFDLS6()), "");

        // sensor level for DFSS
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getDFSS()), 0, sensorLevel.getDFSS(),
                "Sensor level DFSS: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getDFSS()), "");

        // sensor level for REJS
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getREJS()), 0, sensorLevel.getREJS(),
                "Sensor level REJS: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getREJS()), "");

        // sensor level for BPS
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getBPS()), 0, sensorLevel.getBPS(),
                "Sensor level BPS: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getBPS()), "");

        // sensor level for BRS1
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getBRS1()), 0, sensorLevel.getBRS1(),
                "Sensor level BRS1: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getBRS1()), "");

        // sensor level for BRS2
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getBRS2()), 0, sensorLevel.getBRS2(),
                "Sensor level BRS2: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getBRS2()), "");

        // sensor level for BRS3
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getBRS3()), 0, sensorLevel.getBRS3(),
                "Sensor level BRS3: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getBRS3()), "");

        // sensor level for EJSR
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getEJSR()), 0, sensorLevel.getEJSR(),
                "Sensor level EJSR: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getEJSR()), "");

        // sensor level for EJSF
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getEJSF()), 0, sensorLevel.getEJSF(),
                "Sensor level EJSF: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getEJSF()), "");

        // sensor level for BCS
        addMonitoringEntry(SensorLevelInformation.getCimSeverity(sensorLevel.getBCS()), 0, sensorLevel.getBCS(),
                "Sensor level BCS: " + SensorLevelInformation.getTranslatedLevel(sensorLevel.getBCS()), "");

    }

    /**
     * Denominates an amount into cashcounts.
     * <p>
     * It uses the denominator of the currently selected dispense algorithm.
     * 
     * @param requestedAmount
     *            Amount to be denominated
     * @return The List of cash counts that adds up to the requested amount.
     * @throws DalException
     *             if any problem occured dealing with cashCount.
     */
    private List<CashCount> denominate(int requestedAmount) throws JposException, DalException
    {
        // Returns one CashCount per cassette that gives bills, in the order the denominator
        // returns its selections.
        List<CashCount> resultingCC = new Vector<CashCount>();
        StringBuffer traceSb = new StringBuffer();

        trace_Internal_Method("CashChangerF53.denominate(" + requestedAmount + ") called");

        // check parameter plausability
        if (requestedAmount < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "denominate(" + requestedAmount + "): requestedAmount for denominate cannot be negative!");
        }
        // Zero returns an empty list without updating the cassettes or calling the denominator.
        if (requestedAmount == 0) {
            // return directly an empty list
            return resultingCC;
        }

        // now update the local cassettes with the dispensable counts to be processed by the denominator
        localCassettesSettings.updateCounts(dispensableCounters);

        // The cassettes were just given the current dispensable counts, so the denominator works
        // on the present fill levels.
        List<IDispensableUnit> dispensableUnits = localCassettesSettings.toDispensableUnitList();

        // denominateTimeout comes from the configuration, default 0, and is passed unchanged to
        // the selected denominator.
        Result result = currentDispenseChangeAlgorithm.getDenominator().denominate(dispensableUnits, requestedAmount, denominateTimeout);
        List<NotesSelection> ns = result.getSelection();

        traceSb.append("denominate(").append(requestedAmount);
        traceSb.append("): algorithm:").append(currentDispenseChangeAlgorithm.toString());
        traceSb.append(", restAmount=").append(result.getRestAmount());
        traceSb.append(", executionTime=").append(currentDispenseChangeAlgorithm.getDenominator().getExecutionTime());
        traceSb.append(", calculated combinations=").append(currentDispenseChangeAlgorithm.getDenominator().getNumCombinations());
        traceSb.append(", denomination:");
        boolean first = true;
        int resultingAmount = 0;
        Iterator<NotesSelection> it = ns.iterator();
        while (it.hasNext()) {
            NotesSelection selection = it.next();
            // The units handed to the denominator are the settings' own Cassette objects, so the
            // selection is cast back to Cassette.
            Cassette unit = (Cassette) selection.getUnit();
            int taken = selection.getCount();
            if (!first) {
                traceSb.append(", ");
            } else {
                first = false;
            }
            traceSb.append("{" + taken + "*" + unit.getId() + ",remaining:" + (unit.getCount() - taken) + "}");
            // Cassettes with zero bills taken appear in the trace but not in the result.
            if (taken > 0) {
                // add this cassette denomination to the resulting cash counts
                int cassettePosition = unit.getBill().getCassettePosition();
                CashCount cc =
                        new CashCount(currencyCode, unit.getBill().getValue(), taken, CashCount.CashCountType.TYPE_DISPENSABLE, cassettePosition,
                                unit.getHardwareDenomination());
                resultingCC.add(cc);
                resultingAmount += unit.getBill().getValue() * taken;
            }
        }
        trace_Internal_Method(traceSb.toString());
        trace_Internal_Method("CashChangerF53.denominate(" + requestedAmount + ") returns: " + resultingCC.toString() + "; resultingAmount=" + resultingAmount);
        // Selection plus rest must equal the request. Example: 70 with 50+20 and rest 0 passes; 65
        // selected with rest 5 also passes, and the caller sees 65 and refuses.
        if (requestedAmount != (resultingAmount + result.getRestAmount())) {
            // this should not happen
            throw new JposException(JposConst.JPOS_E_FAILURE, "Internal error in denominate(" + requestedAmount
                    + "): returned an invalid dispense combinations! The sum of the resulting amount (" + resultingAmount + ") and the remaining amount ("
                    + result.getRestAmount() + ") does not match the requested amount (" + requestedAmount + ")!");
        }

        // otherwise return the resulting list of CashCounts
        return resultingCC;
    }

    /**
     * Perform a dispense for the requested amount and cash counts.
     * 
     * @param requestedAmount
     *            Original requested amount; 0 sends a dummy bill count
     * @param requestedCashCounts
     *            Requested cashcounts
     * @param traceHeader
     *            Information about the caller (for debugging purpose)
     * @return the dispensed cash counts
     * @throws JposException
     */
    private List<CashCount> doDispense(int requestedAmount, List<CashCount> requestedCashCounts, String traceHeader) throws JposException
    {
        // the array of dispensed bills (int[]), rejected bills (int[]) and the cassettesMarkedAsEmpty (int[])
        List<int[]> dispensedAnswer = null;
        List<CashCount> rejectedCashCounts = null;
        List<CashCount> dispensedCashCounts = null;
        List<CashCount> totalDispensedCashCounts = new ArrayList<CashCount>();
        int[] cassettesMarkedAsEmpty = null;

        trace_Internal_Method(traceHeader + ".doDispense(..) called");
        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(amount=" + requestedAmount + ",requestedCashCounts=" + requestedCashCounts
                + "," + traceHeader + ")", 0, "called");

        // always update the device status first before trying to dispense something
        try {
            // The status is refreshed before every dispense so the cassette check below compares
            // against what is inserted now.
            DeviceStatus deviceState = device.getDeviceStatus();
            deviceStatus.updateDeviceStatus(deviceState);
        } catch (DalException de)
        {
            trace_Internal_Exception("Error while trying to update current device status", de);
            throw getJposException(de, "Error while trying to update current device status before dispense command is executed:");
        }

        // do not dispense if the inserted cassettes have changed
        checkForChangedCassettesSettings(deviceStatus);

        // split into lists of at most 20 bills each
        List<List<CashCount>> splitRequestedCashCounts = splitCashCount(requestedCashCounts, 20);

        // Chunks of at most 20 bills are sent one by one. Example: 25 tens and 10 twenties become
        // [20 tens] then [5 tens, 10 twenties].
        trace_Internal_Method(traceHeader + ".doDispense(..): Total requested cashcounts for dispenseCash operation: " + requestedCashCounts);

        // Amount 0 is the recovery call: the zero counts are sent once and the device's answer for
        // the interrupted payout is logged and returned without touching the counters.
        if (requestedAmount == 0)
        {
            // then execute dummy bill sending
            trace_Internal_Method(traceHeader + ".doDispense(..): send dummy bill count!");
            try {
                // set the chosen exit and send the bills
                device.setCurrentExit(_currentExit);

                // transform requestedCashCounts to int array to send to the device
                int[] billsToDispense = transformCashCountToIntArray(requestedCashCounts);
                dispensedAnswer = device.dispense(billsToDispense);

                // The device answer must hold three arrays: dispensed bills, rejected bills and
                // cassettes marked empty, each indexed by position minus one.
                if (dispensedAnswer.size() != 3) {
                    throw new JposException(JposConst.JPOS_E_FAILURE,
                            traceHeader + ".doDispense(..): Internal error: device did not returned an array of CashCounts of size 3!");
                }
                dispensedCashCounts = transformIntArrayToCashCountList(dispensedAnswer.get(0));
                rejectedCashCounts = transformIntArrayToCashCountList(dispensedAnswer.get(1));
                cassettesMarkedAsEmpty = dispensedAnswer.get(2);

                trace_Internal_Method(traceHeader + ".doDispense(..): Dispensed cashCounts after dummy dispenseCash operation: " + dispensedCashCounts.toString());
                trace_Internal_Method(traceHeader + ".doDispense(..): Rejected cashCounts after dummy dispenseCash operation: " + rejectedCashCounts.toString());
                trace_Internal_Method(traceHeader + ".doDispense(..): Cassettes marked as empty after dummy dispenseCash operation: "
                        + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty));

                logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Dispensed cashcounts after dummy dispense operation: "
                        + dispensedCashCounts.toString());
                logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Rejected cashcounts after dummy dispense operation: "
                        + rejectedCashCounts.toString());
                logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Cassettes marked as empty after dummy dispense operation: "
                        + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty));

                addMonitoringEntry(3, 0, 0,
                        traceHeader + ".doDispense(..): Dispensed cashCounts for previous interrupted dispense operation: " + dispensedCashCounts.toString(), "");
                addMonitoringEntry(3, 0, 0,
                        traceHeader + ".doDispense(..): Rejected cashCounts for previous interrupted dispense operation: " + rejectedCashCounts.toString(), "");
                addMonitoringEntry(
                        3,
                        0,
                        0,
                        traceHeader + ".doDispense(..): Cassettes marked as empty for previous interrupted dispense operation: "
                                + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty), "");

                return dispensedCashCounts;

            } catch (DalException de) {
                trace_Internal_Exception("Error during dummy dispense process: " + de.toString(), de);
                throw getJposException(de, "Error during dummy dispense process: ");
            }

        } else {
            for (int i = 0; i < splitRequestedCashCounts.size(); i++) {
                // Each chunk starts without an answer, so a failing device call books nothing
                // twice and is seen as unanswered.
                dispensedAnswer = null;
                dispensedCashCounts = null;
                rejectedCashCounts = null;
                cassettesMarkedAsEmpty = null;
                try {
                    try {
                        // set the chosen exit and send the bills
                        device.setCurrentExit(_currentExit);

                        // transform requestedCashCounts to int array to send to the device
                        int[] billsToDispense = transformCashCountToIntArray(splitRequestedCashCounts.get(i));
                        dispensedAnswer = device.dispense(billsToDispense);

                        if (dispensedAnswer.size() != 3) {
                            throw new JposException(JposConst.JPOS_E_FAILURE,
                                    traceHeader + ".doDispense(..): Internal error: device did not returned an array of CashCounts of size 3!");
                        }
                        dispensedCashCounts = transformIntArrayToCashCountList(dispensedAnswer.get(0));
                        rejectedCashCounts = transformIntArrayToCashCountList(dispensedAnswer.get(1));
                        cassettesMarkedAsEmpty = dispensedAnswer.get(2);

                        trace_Internal_Method(traceHeader + ".doDispense(..): Split requested cashcounts for dispenseCash operation: "
                                + splitRequestedCashCounts.get(i).toString());
                        
                        trace_Internal_Method(traceHeader + ".doDispense(..): Dispensed cashCounts after dispenseCash operation: "
                                + dispensedCashCounts.toString());
                        trace_Internal_Method(traceHeader + ".doDispense(..): Rejected cashCounts after dispenseCash operation: "
                                + rejectedCashCounts.toString());
                        trace_Internal_Method(traceHeader + ".doDispense(..): Cassettes marked as empty after dispenseCash operation: "
                                + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty));
                        
                        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Split requested cashcounts for dispenseCash operation: "
                                + splitRequestedCashCounts.get(i).toString());
                        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Dispensed cashcounts after dispenseCash operation: "
                                + dispensedCashCounts.toString());
                        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Rejected cashcounts after dispenseCash operation: "
                                + rejectedCashCounts.toString());
                        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "Cassettes marked as empty after dispenseCash operation: "
                                + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty));

                        // the counters are updated in the finally block
                        int dispensedAmount = getAmount(dispensedCashCounts);
                        int splitRequestedAmount = getAmount(splitRequestedCashCounts.get(i));

                        // update the total cashcounts dispensed
                        totalDispensedCashCounts.addAll(dispensedCashCounts);

                        // update the remaining amount
                        remainingAmountLastDispense = remainingAmountLastDispense - dispensedAmount;

                        trace_Internal_Method(traceHeader + ".doDispense(..): requestedAmount=" + requestedAmount + "; dispensedAmount=" + dispensedAmount
                                + "; remainingAmount=" + remainingAmountLastDispense);

                        // A short chunk ends the loop and later chunks are not sent; continue and
                        // return both pass through the finally block, so each answered chunk is
                        // booked once.
                        if (splitRequestedAmount == dispensedAmount) {
                            // everything was dispensed: continue with the next split list
                            continue;
                        }

                        // not everything was dispensed: return what was dispensed so far
                        return totalDispensedCashCounts;
                    } catch (DalException de) {
                        // If the device gave no answer, the number of bills paid out is unknown,
                        // so the discrepancy flag is set. Error code 100 is only converted.
                        // dispensedAnswer is null until the current chunk has been answered.
                        if (dispensedAnswer == null && de.getErrorCode() != DalException.ERROR_ARGUMENT) {
                            // set discrepancy flag, because it is unknown how many bills were dispensed
                            currentDiscrepancyState = true;
                            trace_Internal_Exception(
                                    "Error during dispense process before having received how many bills were dispensed (set discrepancy flag to true): "
                                            + de.toString(), de);
                            throw getJposException(de,
                                    "Error during dispense process before having received how many bills were dispensed (set discrepancy flag to true): ");
                        }
                        trace_Internal_Exception("Error during dispense process: " + de.toString(), de);
                        throw getJposException(de, "Error during dispense process: ");
                    }
                } finally {
                    // update the counters, the persistent data file and the inventory
                    try {
                        // update the dispensable and reject box counters
                        dispensableCounters.substractCashCount(dispensedCashCounts);
                        dispensableCounters.substractCashCount(rejectedCashCounts);
                        rejectCounters.addCashCount(CashCounts.getAsRejectTypeCashCount(rejectedCashCounts));

                        // With CurrentExit 2 the dispensed bills are also added to the reject
                        // counters.
                        if (_currentExit == 2)
                        {
                            rejectCounters.addCashCount(CashCounts.getAsRejectTypeCashCount(dispensedCashCounts));
                        }

                        // A minus sign in the cash string marks a count below zero; such counts
                        // are set to 0 and the discrepancy flag is set. Example: counter 3 and 5
                        // reported paid give -2, reset to 0.
                        if (cashStringHasNegativeCounts(dispensableCounters.getCashString())) {
                            currentDiscrepancyState = true;
                            for (int j = 0; j < dispensableCounters.getCashCountsSize(); j++) {
                                CashCount cc = dispensableCounters.getCashCount(j + 1);
                                if (cc.getCount() < 0) {
                                    trace_Internal_Method("doDispense(..): WARNING! Negative cashcounts detected due to incorrect counters settings! "
                                            + "Reset count to 0 for " + cc.getDenomination());
                                    logDiagnosticEntry(JposConst.JPOS_SUCCESS, "doDispense(..)", 0,
                                            "WARNING! Negative cashcounts detected due to incorrect counters settings! " + "Reset count to 0 for "
                                                    + cc.getDenomination());
                                    addMonitoringEntry(3, 0, 0,
                                            "WARNING! Negative cashcounts detected due to incorrect counters settings! " + "Reset count to 0 for "
                                                    + cc.getDenomination(), "");
                                    dispensableCounters.setCount(cc, 0);
                                }
                            }
                        }

                        // disable the cassettes marked as empty
                        disableCassettes(cassettesMarkedAsEmpty);

                        // update the persistent data file
                        CashCounts.saveCashCounts(memoryFilename, dispensableCounters.getCashCountArray(true), rejectCounters.getCashCountArray(true),
                                serialNumber);

                        // update counter inventory items
                        updateCountersInventoryEntries();
                        // Empty cassettes are disabled and the counters saved and published after
                        // every chunk, so a later failing chunk keeps earlier bookings; a save
                        // failure replaces any exception the chunk threw.
                        updateInventoryEntries();

                    } catch (DalException de) {
                        trace_Internal_Exception("Error while trying to update/save the counters: " + de.toString(), de);
                        throw getJposException(de, "Error while trying to update/save the counters: ");
                    }
                }
            }
        }

        trace_Internal_Method(traceHeader + ".doDispense() returns");
        logDiagnosticEntry(JposConst.JPOS_SUCCESS, "CashChangerF53.doDispense(..)", 0, "returns");

        return totalDispensedCashCounts;
    }

    /** Check if the cash string contains a negative value */
    private boolean cashStringHasNegativeCounts(String cashString)
    {
        return cashString.contains("-");
    }

    /** Disable all cassettes marked as empty. */
    private void disableCassettes(int[] cassettesMarkedAsEmpty) throws JposException
    {

        trace_Internal_Method("disableCassettes(" + Utils.intArray2StringCommaList(cassettesMarkedAsEmpty) + ") called");
        // Index i stands for position i+1; a positive entry disables that position and sets
        // deviceIsEmpty, reported as status 11 until doAdjustCashCounts clears it. A null array
        // disables nothing.
        if (cassettesMarkedAsEmpty != null) {
            try {
                for (int i = 0; i < cassettesMarkedAsEmpty.length; i++) {
                    if (cassettesMarkedAsEmpty[i] > 0) {
                        dispensableCounters.setEnabledStatus(i + 1, false);
                        // remember that a cassette is empty for the device status
                        deviceIsEmpty = true;
                    }
                }
            } catch (DalException de) {
                de.printStackTrace();
                trace_Internal_Exception("Internal error while disabling cassette(s", de);
                throw getJposException(de, "Internal error while disabling cassette(s)");
            }
        }
    }

    /**
     * Transform a given int array (indexed by cassette position) to the corresponding CashCount list based on the localCassettesSettings.
     * 
     * @param intArray
     *            Array of bills to transform in a list of CashCount
     */
    private List<CashCount> transformIntArrayToCashCountList(int[] intArray) throws JposException
    {
        trace_Internal_Method("transformIntArrayToCashCountList" + Utils.intArray2StringCommaList(intArray) + ") called");
        List<CashCount> result = new ArrayList<CashCount>();
        // A null array is an error, while zero entries are skipped.
        if (intArray == null) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Internal error: given integerArray is null!");
        }

        try {
            for (int i = 0; i < intArray.length; i++) {
                if (intArray[i] > 0) {
                    // Position i+1 is turned into a cassette index through the map to get the
                    // cassette's currency and value. Example: [0,0,4,0,0,0] with position 3 as
                    // cassette 2 gives 4 bills of cassette 2's value at position 3.
                    int cassetteIndex = mapCassettePositionToCassetteIndex.get(i + 1).intValue();
                    if (cassetteIndex > localCassettesSettings.getNumberOfCassettes()) {
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                "Integernal error: given integerArray element at " + cassetteIndex + " is >0 but the number of cassettes="
                                        + localCassettesSettings.getNumberOfCassettes() + "!");
                    }

                    Cassette cassette = localCassettesSettings.getCassette(cassetteIndex);

                    CashCount ccToAdd =
                            new CashCount(cassette.getBill().getCurrencyCode(), cassette.getBill().getValue(), intArray[i],
                                    CashCount.CashCountType.TYPE_DISPENSABLE, i + 1, cassette.getHardwareDenomination());
                    result.add(ccToAdd);
                }
            }

        } catch (DalException de) {
            de.printStackTrace();
            trace_Internal_Exception("Internal error while trying to get cassettes settings", de);
            throw getJposException(de, "Internal error while trying to get cassettes settings");
        }

        trace_Internal_Method("transformIntArrayToCashCountList(..) returns " + result);
        return result;
    }

    /**
     * Transform a given list of CashCount to the corresponding int[] indexed by cassette position.
     * 
     * @param cashCountList
     *            List of bills to transform into an array of ints
     */
    private int[] transformCashCountToIntArray(List<CashCount> cashCountList)
    {
        trace_Internal_Method("transformCashCountToIntArray(" + cashCountList + ") called");

        // Six slots, one per position; a later entry for the same position overwrites an earlier
        // one. Example: 4 bills at position 3 give [0,0,4,0,0,0]. A null list gives all zeros.
        int result[] = new int[MAX_CASSETTES];

        if (cashCountList != null) {
            Iterator<CashCount> iteratorCC = cashCountList.iterator();
            while (iteratorCC.hasNext()) {
                CashCount cc = iteratorCC.next();
                result[cc.getCassettePosition() - 1] = cc.getCount();
            }
        }

        trace_Internal_Method("transformCashCountToIntArray(..) returns '" + Utils.intArray2StringCommaList(result) + "'");
        return result;
    }

    /**
     * Attempt to fix possible inconsistencies in the counts when a power disconnection occurs during the dispense operation.
     * <p>
     * First, the discrepancy flag is set. Then a dummy dispense with zero counts is executed so the counters get updated.
     */
    private void doErrorRecoveryFromPowerOffDuringCount() throws JposException
    {
        trace_Internal_Method("CashChangerF53.doErrorRecoveryFromPowerOffDuringCount() called");
        currentDiscrepancyState = true;
        trace_Internal_Method("CashChangerF53.doErrorRecoveryFromPowerOffDuringCount(): discrepancy flag has been set to " + currentDiscrepancyState);

        List<CashCount> emptyCashCounts = new Vector<CashCount>();
        // Zero counts for every dispensable denomination form the request for amount 0; doDispense
        // logs the device's answer, and the result is not used here.
        CashCount[] dispensableCountArray = dispensableCounters.getCashCountArray(true);

        // build zero cash counts for each denomination to perform a dummy dispense
        for (int i = 0; i < dispensableCountArray.length; i++) {
            if (dispensableCountArray[i] != null) {
                CashCount cc = dispensableCountArray[i].clone();
                cc.setCount(0);
                emptyCashCounts.add(cc);
            }
        }
        doDispense(0, emptyCashCounts, "CashChangerF53.doErrorRecoveryFromPowerOffDuringCount()");
    }

    /**
     * Computes the amount to given list of cashcounts.
     * 
     * @param cashCount
     *            List of cashcounts to compute the amount
     * @return Dispensable amount from the list
     */
    private int getAmount(List<CashCount> cashCount)
    {
        trace_Internal_Method("CashChangerF53.getAmount('" + cashCount.toString() + "') called");
        // Sum of value times count over non-null entries. Example: 3 × 20 and 2 × 50 give 160.
        int amount = 0;
        Iterator<CashCount> iterator = cashCount.iterator();
        CashCount cc;

        if (cashCount != null) {
            while (iterator.hasNext()) {
                cc = iterator.next();
                if (cc != null) {
                    amount += (cc.getValue() * cc.getCount());
                }
            }
        }

        trace_Internal_Method("CashChangerF53.getAmount('" + cashCount.toString() + "') returns " + amount);
        return amount;
    }

    /**
     * Computes the cash counts still to be dispensed (requestedCashCounts minus dispensedCashCounts).
     * <p>
     * If requestedCashCounts is null or empty, a copy of dispensedCashCounts is returned; if dispensedCashCounts is null or empty, a copy of
     * requestedCashCounts is returned.
     */
    private List<CashCount> getDiffCashCounts(List<CashCount> requestedCashCounts, List<CashCount> dispensedCashCounts) throws JposException
    {
        trace_Internal_Method("CashChangerF53.getDiffCashCounts('" + requestedCashCounts.toString() + "','" + dispensedCashCounts.toString() + "') called");
        List<CashCount> deltaCashCounts = new Vector<CashCount>();

        if ((requestedCashCounts == null) || (requestedCashCounts.size() == 0)) {
            // With nothing requested, a copy of the dispensed list is returned.
            return Utils.cloneList(dispensedCashCounts);
        }
        if ((dispensedCashCounts == null) || (dispensedCashCounts.size() == 0)) {
            // nothing was dispensed
            return Utils.cloneList(requestedCashCounts);
        }

        if (requestedCashCounts.size() < dispensedCashCounts.size()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    "Cannot call CashChangerF53.getDiffCashCounts('" + requestedCashCounts.toString() + "','" + dispensedCashCounts.toString()
                            + "'): the requested CashCount size is smaller than the dispensedCashCounts!");
        }

        Iterator<CashCount> ccRequestedIterator = requestedCashCounts.iterator();

        try {
            while (ccRequestedIterator.hasNext()) {
                CashCount ccr = ccRequestedIterator.next();
                // contains and indexOf use CashCount.equals, which decides how requested and
                // dispensed entries are paired.
                if (dispensedCashCounts.contains(ccr)) {
                    int idx = dispensedCashCounts.indexOf(ccr);
                    CashCount ccd = dispensedCashCounts.get(idx);
                    int dispensedCount = ccd.getCount();
                    if (ccr.getCount() != dispensedCount) {
                        // The requested entry itself is reduced, so the caller's list changes too.
                        // Example: 10 requested and 6 paid leave the entry at 4; 10 paid drops it.
                        ccr.substractCount(dispensedCount);
                        deltaCashCounts.add(ccr);
                    }
                } else {
                    deltaCashCounts.add(ccr);
                }
            }
        } catch (DalException de)
        {
            trace_Internal_Exception("Cannot call CashChangerF53.getDiffCashCounts('" + requestedCashCounts.toString() + "','" + dispensedCashCounts.toString()
                    + "'):", de);
            throw getJposException(de, "Cannot call CashChangerF53.getDiffCashCounts('" + requestedCashCounts.toString() + "','"
                    + dispensedCashCounts.toString() + "'):");
        }

        trace_Internal_Method("CashChangerF53.getDiffCashCounts('" + requestedCashCounts.toString() + "','" + dispensedCashCounts.toString() + "') returns '"
                + deltaCashCounts + "'");
        return deltaCashCounts;
    }

    /**
     * Split a given CashCount list and a split value into a list of CashCount lists.
     * <p>
     * The given list of CashCount will be splitted such that each list does not have more counts than the <code>splitValue</code>.
     */
    private List<List<CashCount>> splitCashCount(List<CashCount> cashCountsListToSplit, int splitValue) throws JposException
    {
        trace_Internal_Method("CashChangerF53.splitCashCount('" + cashCountsListToSplit + "'," + splitValue + "): called");
        // Works on a clone so the caller's counts stay intact; the clone's counts are used up pass
        // by pass.
        List<CashCount> cashCountsListToSplitClone = Utils.cloneList(cashCountsListToSplit);
        List<List<CashCount>> resultList = new Vector<List<CashCount>>();
        boolean shouldSplit = true;

        if (cashCountsListToSplitClone == null) {
            return null;
        }

        // each pass takes up to splitValue bills from the remaining counts into a new list
        while (shouldSplit) {
            // Each pass starts a new list and walks the clone from the start, taking bills until
            // the limit is reached.
            List<CashCount> splitList = new Vector<CashCount>();
            Iterator<CashCount> ccIterator = cashCountsListToSplitClone.iterator();
            shouldSplit = false;

            // number of bills taken in this pass
            int numberOfRequestedBills = 0;
            int numberOfRequestedBillsCounted = 0;

            while (ccIterator.hasNext()) {
                CashCount cc = ccIterator.next();

                numberOfRequestedBills = numberOfRequestedBills + cc.getCount();

                if (numberOfRequestedBills <= splitValue) {
                    // the whole cash count fits into this list
                    splitList.add(cc.clone());
                    numberOfRequestedBillsCounted = numberOfRequestedBillsCounted + cc.getCount();
                    // Emptied entries stay in the clone, so later passes add them again as
                    // zero-count clones, which become zeros in the device array.
                    cc.setCount(0);
                } else {
                    // max split value exceeded; take only the part that still fits into this list
                    CashCount ccMax = cc.clone();
                    // Example: with 12 bills already taken and a next entry of 15, 8 go into this
                    // list and 7 stay for the next pass.
                    ccMax.setCount(splitValue - numberOfRequestedBillsCounted);
                    splitList.add(ccMax);

                    // decrease the cc by the taken part and do another pass
                    shouldSplit = true;
                    try {
                        cc.substractCount(splitValue - numberOfRequestedBillsCounted);
                    } catch (DalException de) {
                        trace_Internal_Exception("CashChangerF53.splitCashCount('" + cashCountsListToSplit.toString() + "'," + splitValue
                                + "): Internal error while trying to substract counts!", de);
                        throw getJposException(de, "Internal error occurred when calling CashChangerF53.splitCashCount('" + cashCountsListToSplit.toString()
                                + "'," + splitValue + "): ");
                    }

                    break;
                }
            }

            resultList.add(splitList);
        }

        trace_Internal_Method("CashChangerF53.splitCashCount('" + cashCountsListToSplit.toString() + "'," + splitValue + "): returns " + resultList.size()
                + " lists of CashCounts");

        return resultList;
    }

    /**
     * Check the values read from the device and return the appropriate deviceStatus value.
     * <p>
     * returned values: 13 (ok), 5 (jammed), 11 (empty), 12 (near empty)
     * 
     * @return Validated current device status
     */
    private int validateCurrentDeviceStatus()
    {
        trace_Internal_Method("CashChangerF53.validateCurrentDeviceStatus() called");
        // A jam takes priority: with no system error since enable the device status decides,
        // otherwise the last system error's jam flag.
        int currentCassetteLevelStatus = 13;

        if (lastSystemError == null) {
            // first test if the device status reports a jam
            if (deviceStatus.isJammed()) {
                currentCassetteLevelStatus = 5;
            }
        } else {
            if (lastSystemError.isJamError()) {
                currentCassetteLevelStatus = 5;
            }
        }

        if (currentCassetteLevelStatus != 5) {
            // Empty (11) takes priority over near empty (12) and skips the level search.
            if (deviceIsEmpty) {
                currentCassetteLevelStatus = 11;
            } else if (!configuration.getBooleanValue(Configuration.PROP_IGNORE_LOW_DEVICE_BILL_STATUS, false)) {

                // Near empty comes from a position's stored level report, or from the device
                // status when none has arrived; the first near-empty position ends the search.
                Iterator<Integer> it = mapCassettePositionToCassetteIndex.keySet().iterator();

                while (it.hasNext()) {
                    int cassettePosition = it.next().intValue();

                    if (cassetteLevelStatus[cassettePosition - 1] == null) {
                        // no cassette level status received yet: ask the device status
                        try {
                            if (deviceStatus.isCassetteNearEmpty(cassettePosition)) {
                                currentCassetteLevelStatus = 12;
                                break;
                            }
                        } catch (DalException de)
                        {
                            trace_Internal_Exception("CashChangerF53.validateCurrentDeviceStatus(): Internal error when checking if the cassette is near empty!", de);
                        }
                    } else if (cassetteLevelStatus[cassettePosition - 1].getCassetteStatus() == 12) {
                        // the cassette level status was already set - check if it is a near empty status
                        currentCassetteLevelStatus = 12;
                        break;
                    }
                }
            }
        }

        trace_Internal_Method("CashChangerF53.validateCurrentDeviceStatus() returns " + currentCassetteLevelStatus);
        return currentCassetteLevelStatus;
    }

    /** Update the CONF entries during open method. */
    private void updateOpenInventoryEntries(OSServiceConfiguration ossc)
    {
        addInventoryEntry("CONF_OPENNAME", ossc.getJposEntry().getLogicalName());
        addInventoryEntry("CONF_SERVICECLASS", getClass().getName());
        addInventoryEntry("CONF_CATEGORY", "JavaPOS_CashChanger");
        addInventoryEntry("CONF_DESCRIPTION", ossc.getValue("productDescription"));
        addInventoryEntry("CONF_DRIVER_VERSION", doGetDeviceServiceVersion() + "");
        addInventoryEntry("CONF_DRIVER_DESCRIPTION", doGetDeviceServiceDescription());
        addInventoryEntry("CONF_POLLINGSPEED", configuration.getStringValue(Configuration.PROP_POLLING_INTERVAL, "2000"));
        addInventoryEntry("CONF_DISPENSEALGORITHM", configuration.getStringValue(Configuration.PROP_DISPENSE_ALGORITHM, "MIN_BILLS"));
        addInventoryEntry("CONF_CURRENCYCODES", currencyCode);
        addInventoryEntry("CONF_DISPENSERTYPE", "Bill Dispenser");
        addInventoryEntry("CONF_EXITCASHLIST", doGetExitCashList(currencyCode, 1));
        addInventoryEntry("CONF_CURRENCYCASHLIST", doGetCurrencyCashList(currencyCode));
        addInventoryEntry("CONF_MEMORYFILE", memoryFilename);

        // Cassettes are counters 1 to n and reject boxes n+1 to 2n. Example: with 3 cassettes the
        // reject boxes are counters 4, 5 and 6.
        int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();
        for (int cassetteIndex = 1; cassetteIndex <= numberOfCassettes; cassetteIndex++) {
            addInventoryEntry("CASHCOUNTER_" + cassetteIndex + "_TYPE", "bill dispenser cassette");
        }
        CashCount[] rejectCountArray = rejectCounters.getCashCountArray(true);
        for (int counterIndex = numberOfCassettes + 1; counterIndex <= (rejectCounters.getCashCountsSize() + numberOfCassettes); counterIndex++) {
            if (rejectCountArray[counterIndex - numberOfCassettes - 1] != null) {
                addInventoryEntry("CASHCOUNTER_" + counterIndex + "_TYPE", "reject box");
                // Reject boxes get a fixed threshold string rather than one derived from capacity.
                addInventoryEntry("CASHCOUNTER_" + counterIndex + "_THRESHOLDS", "0,10,90,100");
            }
        }
    }

    /**
     * Update the counter entries (the ones with the attribute "CASHCOUNTER_") and the cash box entries.
     * <p>
     * This method will use the information of the localCassettesSettings and the counters to compute the entries.
     * 
     * @throws DalException
     */
    private void updateCountersInventoryEntries() throws DalException
    {
        trace_Internal_Method("CashChangerF53.updateCountersInventoryEntries() called");
        // Counts are read by position through each cassette's bill, while entry numbers follow
        // cassette index.
        int cassetteNumber = localCassettesSettings.getNumberOfCassettes();

        CashCount[] rejectCountArray = rejectCounters.getCashCountArray(true);
        int cashBoxAmount = 0;
        int cashBoxNumberOfBills = 0;

        for (int cassetteIndex = 1; cassetteIndex <= cassetteNumber; cassetteIndex++) {
            int cassettePosition = localCassettesSettings.getCassette(cassetteIndex).getBill().getCassettePosition();

            addInventoryEntry("CASHCOUNTER_" + cassetteIndex + "_VALUE", dispensableCounters.getCount(cassettePosition) + "");
            addInventoryEntry("CASHCOUNTER_" + cassetteIndex + "_DENOM", dispensableCounters.getValue(cassettePosition) + "");
            addInventoryEntry("CASHCOUNTER_" + cassetteIndex + "_CURRENCY", currencyCode);

            // The threshold string is 0, low threshold, capacity, capacity. Example: capacity 500
            // with threshold 50 gives "0,50,500,500".
            StringBuffer sb = new StringBuffer("0,");
            sb.append(localCassettesSettings.getCassette(cassetteIndex).getLowThreshold()).append(",");
            sb.append(localCassettesSettings.getCassette(cassetteIndex).getCapacity()).append(",");
            sb.append(localCassettesSettings.getCassette(cassetteIndex).getCapacity());

            addInventoryEntry("CASHCOUNTER_" + cassetteIndex + "_THRESHOLDS", sb.toString());

            if (rejectCountArray[cassetteIndex - 1] != null) {
                int count = rejectCountArray[cassetteIndex - 1].getCount();
                int value = rejectCountArray[cassetteIndex - 1].getValue();

                // Reject counters add up to cash box totals. Example: 2 × 10 and 1 × 20 give
                // amount 40 and 3 bills.
                cashBoxAmount += (count * value);
                cashBoxNumberOfBills += count;

                addInventoryEntry("CASHCOUNTER_" + (cassetteIndex + cassetteNumber) + "_VALUE", count + "");
                addInventoryEntry("CASHCOUNTER_" + (cassetteIndex + cassetteNumber) + "_DENOM", value + "");
                addInventoryEntry("CASHCOUNTER_" + (cassetteIndex + cassetteNumber) + "_CURRENCY", rejectCountArray[cassetteIndex - 1].getCurrencyCode());
            }
        }

        addInventoryEntry("STAT_C_CASHBOX", cashBoxAmount + "");
        addInventoryEntry("STAT_C_CASHBOX_NUM", cashBoxNumberOfBills + "");

        trace_Internal_Method("CashChangerF53.updateCountersInventoryEntries() returns");
    }

    /**
     * Update the statistical entries only (the ones with the attribute "STAT_").
     * <p>
     * The entries are based on the information written in the device status.
     * 
     * @param devState
     *            Input device status
     * @throws DalException
     */
    private void updateStatisticalDataInventoryEntries(DeviceStatus devState) throws DalException
    {
        trace_Internal_Method("CashChangerF53.updateStatisticalDataInventoryEntries(..) called");

        // Device statistics are kept per position; the entries are numbered by cassette index
        // through the map.
        Iterator<Map.Entry<Integer, Integer>> it = mapCassettePositionToCassetteIndex.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, Integer> pairsPositionIndex = it.next();
            int cassettePosition = pairsPositionIndex.getKey();
            int cassetteIndex = pairsPositionIndex.getValue();

            addInventoryEntry("STAT_C_PICK_OPERATIONS_" + cassetteIndex, devState.getTotalNumberOfPickOperations(cassettePosition) + "");
            addInventoryEntry("STAT_C_LENGTH_LONG_ERRORS_" + cassetteIndex, devState.getTotalNumberOfLengthLongErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_LENGTH_SHORT_ERRORS_" + cassetteIndex, devState.getTotalNumberOfLengthShortErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_THICKNESS_ERRORS_" + cassetteIndex, devState.getTotalNumberOfThicknessErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_SPACING_ERRORS_" + cassetteIndex, devState.getTotalNumberOfSpacingErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_PICK_FROM_WRONG_CASSETTE_ERRORS_" + cassetteIndex,
                    devState.getTotalNumberOfPickFromWrongCassetteErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_PICK_ERRORS_WHILE_BILLS_NOT_LOW_" + cassetteIndex,
                    devState.getTotalNumberOfPickErrorsWhileBillsNotLow(cassettePosition) + "");
            addInventoryEntry("STAT_C_COUNT_UNMATCH_ERRORS_" + cassetteIndex, devState.getTotalNumberOfCountUnmatchErrors(cassettePosition) + "");
            addInventoryEntry("STAT_C_PICK_RETRIES_" + cassetteIndex, devState.getTotalNumberOfPickRetries(cassettePosition) + "");
            addInventoryEntry("STAT_C_COUNT_RETRIES_BY_COUNT_ERROR_" + cassetteIndex, devState.getTotalNumberOfCountRetriesByCountError(cassettePosition) + "");
            addInventoryEntry("STAT_C_RETRIES_AFTER_AUTO_REJECT_" + cassetteIndex, devState.getTotalNumberOfRetriesAfterAutoReject(cassettePosition) + "");
            addInventoryEntry("STAT_C_JAM_ERRORS_" + cassetteIndex, devState.getTotalNumberOfJamErrors(cassettePosition) + "");
        }

        trace_Internal_Method("CashChangerF53.updateStatisticalDataInventoryEntries(..) returns");
    }

    // ------------------------------------------------------------------------
    // Configuration, Cassettes, CashCounts
    // ------------------------------------------------------------------------

    /**
     * Read configuration values from the JavaPOS configuration.
     * 
     * @return Configuration object
     */
    private Configuration readConfiguration() throws JposException
    {
        int numberOfCassettes = 0;
        // first check the dispense algorithm value
        String dispenseAlgorithm = getConfigStringValue("dispenseAlgorithm", true, "MIN_BILLS");
        if (dispenseAlgorithm.equals("MIN_BILLS")) {
            currentDispenseChangeAlgorithm = DispenseAlgorithm.MIN_BILLS;
        } else if (dispenseAlgorithm.equals("MIN_BILLS_LOW_FILL_STATUS")) {
            currentDispenseChangeAlgorithm = DispenseAlgorithm.MIN_BILLS_LOW_FILL_STATUS;
        } else if (dispenseAlgorithm.equals("EVEN_DEPLETION")) {
            currentDispenseChangeAlgorithm = DispenseAlgorithm.EVEN_DEPLETION;
        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Unknown dispense algorithm '" + dispenseAlgorithm + "' set for configuration key "
                    + "'dispenseAlgorithm'! Only MIN_BILLS, EVEN_DEPLETION or MIN_BILLS_LOW_FILL_STATUS are supported!");
        }

        String myLoggingAdapter = getConfigStringValue("LoggingAdapter", true, "com.wn.retail.jpos113.f53.LoggingAdapterJpos");
        // memoryFile and port are the only keys read with false as second argument, matching their
        // mandatory status in the class description.
        memoryFilename = getConfigStringValue("memoryFile", false, "");
        denominationsFilename = getConfigStringValue("denominationsFile", true, "denominations.xml");
        rejectBoxSeparator = getConfigStringValue("showRejectBoxContentSeparator", true, "-");
        showRejectBoxContent = getConfigBooleanValue("showRejectBoxContent", true, true);
        String pollingInterval = getConfigStringValue("pollingInterval", true, "2000");
        denominateTimeout = getConfigIntValue("denominateTimeout", true, 0, 0);
        openFailureOnDeviceDataMismatch = getConfigBooleanValue("openFailureOnDeviceDataMismatch", true, false);
        udmCompatible = getConfigBooleanValue("udmCompatible", true, false);

        // failureOnMissingPersistenceFile has the same meaning as openFailureOnDeviceDataMismatch
        if (!openFailureOnDeviceDataMismatch) {
            openFailureOnDeviceDataMismatch = getConfigBooleanValue("failureOnMissingPersistenceFile", true, false);
        }

        // maxPickRetries & maxRejects: default, minimum and maximum values
        int maxPickRetries = getConfigIntValue("maxPickRetries", true, 15, 0, 15);
        int maxRejects = getConfigIntValue("maxRejects", true, 20, 0, 20);

        Configuration config = new Configuration();
        config.setLoggingAdapter(myLoggingAdapter);
        config.setIOAdapter(Configuration.IO_ADAPTER_SIMPLE_COMM);

        config.set("getDMIInfo", "" + getConfigStringValue("getDMIInfo", true, "on"));
        config.set(Configuration.PROP_PORT_NUMBER, getConfigStringValue("port", false, ""));
        config.set(Configuration.PROP_IGNORE_LOW_DEVICE_BILL_STATUS, getConfigStringValue("ignoreDeviceLowBillStatus", true, "false"));
        config.set(Configuration.PROP_POLLING_INTERVAL, pollingInterval);
        config.set(Configuration.PROP_DENOMINATE_TIMEOUT, denominateTimeout + "");
        config.set(Configuration.PROP_MAX_PICK_RETRIES, maxPickRetries + "");
        config.set(Configuration.PROP_MAX_REJECTS, maxRejects + "");
        config.set(Configuration.PROP_DISPENSE_ALGORITHM, dispenseAlgorithm);

        // prepare counters for the devices
        for (int i = 1; i <= MAX_CASSETTES; i++) {
            // Capacity keys are checked for cassettes 1 to 6 and only the number of non-empty
            // values is kept. Example: cassette1 and cassette3 set give 2 cassettes.
            String cassetteName = "cassette" + i;
            String capacity = getConfigStringValue(cassetteName + ".capacity", true, ""); // no default value
            if (capacity.length() > 0) {
                // only cassettes with a configured capacity are taken into account
                config.set(cassetteName + ".capacity", capacity);
                numberOfCassettes++;
            }
        }
        // the local cassettes settings know how many cassettes are configured
        localCassettesSettings = new Cassettes(numberOfCassettes);
        // readConfiguration also replaces localCassettesSettings with this count; doOpen later
        // replaces it again from the file or the device.
        numberOfCassettesFromConfiguration = numberOfCassettes;

        return config;
    }

    /**
     * Retrieves the number of cassettes currently present on the F53.
     * <p>
     * Note here that the deviceStatus shall already be retrieved and updated.
     * 
     * @return Number of currently inserted cassettes on the F53
     * @throws JposException
     */
    private int getNumberOfInsertedCassettes(DeviceStatus devStatus) throws JposException
    {
        // Example: non-zero denominations at positions 1, 3 and 6 give 3.
        int numCassettes = 0;

        try {
            // determining the number of inserted cassettes by looking for non-zero denominations
            for (int i = 1; i <= MAX_CASSETTES; i++) {
                if (devStatus.getCassetteDenomination(i) != 0) {
                    numCassettes++;
                }
            }
            return numCassettes;
        } catch (DalException de) {
            trace_Internal_Exception(
                    "getNumberOfInsertedCassettes(): internal error! Should not happen! " + de.toString(), de);
            throw getJposException(de, "getNumberOfInsertedCassettes(): Internal error! Should not happen!");
        }
    }

    /**
     * Retrieves info from the F53 like the serial number of the F53 and the device status.
     * <p>
     * These values are stored in private variables.
     * 
     * @return True if retrieval of info from the F53 was successful, False otherwise
     */
    private boolean retrieveHardwareConfiguration()
    {
        // open(false) and the closing finally leave the device closed after open; only
        // serialNumber and deviceStatus keep the probe's results.
        boolean retrievalSuccessful = false;
        try {
            device.open(false);
            // read serial number from the device
            serialNumber = device.getSerialNumber();
            // check the current state
            deviceStatus = device.getDeviceStatus();
            retrievalSuccessful = true;
        } catch (DalException de) {
            String errorMessage = "Error while retrieving F53 hardware configuration: " + de.toString();
            trace_Internal_Exception(errorMessage, de);
            logDiagnosticEntry(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE", 0, errorMessage);
            addMonitoringEntry(4, 111, 0, errorMessage, "");
            // do not throw an exception here: retrievalSuccessful = false
        } finally {
            device.close();
        }
        return retrievalSuccessful;
    }

    /**
     * Loads the currency code of the persistent data.
     * 
     * @return Currency code from the persistent data
     * @throws DalException
     *             If persistent data could not be loaded or contains more than one currency
     */
    private String loadCurrencyCodeFromPersistentData() throws DalException
    {
        CashCount[] retrievedCurrencyCodes = null;
        try {
            // The first entry's currency is returned; a different currency in any other entry,
            // compared without case, makes the file count as unreadable.
            retrievedCurrencyCodes = CashCounts.loadCashCounts(memoryFilename);
            if (retrievedCurrencyCodes == null) {
                // should not happen
                throw new DalException(DalException.ERROR_ILLEGAL,
                        "Internal error: CashCounts.loadCashCounts(..) returned null, but this should not happen!");
            }
            // the first currency code is the operational currency
            String firstCurrencyValue = retrievedCurrencyCodes[0].getCurrencyCode();
            for (int i = 1; i < retrievedCurrencyCodes.length; i++) {
                if (!retrievedCurrencyCodes[i].getCurrencyCode().equalsIgnoreCase(firstCurrencyValue)) {
                    // not equal currency value => throw an exception
                    throw new DalException(DalException.ERROR_ILLEGAL,
                            "loadCurrencyCodeFromPersistentData(): Persistent file represents multi-currencies counters, which is not supported!");
                }
            }
            return firstCurrencyValue;
        } catch (DalException de) {
            String errorMessage = "Error while retrieving F53 currencyCode from the persistent data: " + de.toString();
            trace_Internal_Exception(errorMessage, de);
            logDiagnosticEntry(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE", 0, errorMessage);
            addMonitoringEntry(4, 111, 0, errorMessage, "");
            throw de;
        }
    }

    /**
     * Loads the persistent data.
     * <p>
     * In more detail, this means:
     * <ul>
     * <li>Load the counters from the file and check them against the local bill information and the serial number</li>
     * <li>If this fails, the file is rewritten for the local bill information; the previous counts are reused if the check failed with error code 105
     * and not due to a serial number mismatch, otherwise the counts are set to 0</li>
     * <li>If openFailureOnDeviceDataMismatch is true, an exception is thrown after rewriting the file</li>
     * </ul>
     * </p>
     * 
     * @return CashCount array of the persistent data
     * @throws DalException
     *             If the file cannot be read or written
     * @throws JposException
     *             If the persistent data could not be checked and openFailureOnDeviceDataMismatch is true
     */
    private CashCount[] loadPersistentData(Bill[] localBillInformation) throws DalException, JposException
    {
        // First, convert the local bill information into a cashCount array
        int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();
        // Expected layout: dispensable entries first, then reject entries offset by the cassette
        // count. Example: 3 cassettes give dispensable at 0..2 and reject at 3..5.
        CashCount[] localInformationCashCountArray = new CashCount[numberOfCassettes * 2]; // *2 because of the rejectbox counters
        int indexCashCount = 0;

        for (int i = 0; i < localBillInformation.length; i++) {
            if (localBillInformation[i].isValid()) {
                localInformationCashCountArray[indexCashCount] =
                        new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(), 0, CashCount.CashCountType.TYPE_DISPENSABLE,
                                true, localBillInformation[i].getCassettePosition(), localBillInformation[i].getHardwareCassetteIndex());
                localInformationCashCountArray[indexCashCount + numberOfCassettes] =
                        new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(), 0, CashCount.CashCountType.TYPE_REJECTBOX,
                                -1, -1); // reject box counters have no cassette position or hardware denomination
                indexCashCount++;
            }
        }

        try {
            // check the file against the local information and the serial number
            CashCounts.loadAndCheckCashCounts(memoryFilename, localInformationCashCountArray, serialNumber);
            trace_Internal_Method("loadPersistentData for file\"" + memoryFilename + "\" with " + localInformationCashCountArray.length + " denominations OK");
            return localInformationCashCountArray;
        } catch (DalException dal) {
            String errorMessage = "Error while reading the counters' file: " + dal.toString();
            trace_Internal_Exception(errorMessage, dal);
            logDiagnosticEntry(JposConst.JPOS_E_FAILURE, "JPOS_E_FAILURE", 0, errorMessage);
            addMonitoringEntry(4, 111, 0, errorMessage, "");

            // load previous counts for reuse
            CashCount[] initialMemoryCount = null;
            // Example: a file written for another device serial starts all counters at 0, while
            // other FAILURE errors keep the old counts.
            if ((dal.getErrorCode() == DalException.ERROR_FAILURE) && !(dal.getMessage().contains("Serial number mismatch:"))) {
                trace_Internal_Method("Save previous counts for reuse!");
                initialMemoryCount = CashCounts.loadCashCounts(memoryFilename);
            }
            // build the new counters, taking over the previous counts if available
            CashCount[] dispensableCashCountArray = new CashCount[numberOfCassettes];
            CashCount[] rejectBoxCashCountArray = new CashCount[numberOfCassettes];
            indexCashCount = 0;
            for (int i = 0; i < localBillInformation.length; i++) {
                int dispCount = 0;
                int rejCount = 0;
                if (localBillInformation[i].isValid()) {
                    if (initialMemoryCount != null) {
                        // search the values
                        CashCount ccToSearch =
                                new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(), CashCount.CashCountType.TYPE_DISPENSABLE,
                                        localBillInformation[i].getCassettePosition(), localBillInformation[i].getHardwareCassetteIndex());
                        // Found entries are nulled, so two cassettes of the same value take
                        // different saved counts.
                        dispCount = getCountAndRemoveFromArray(ccToSearch, initialMemoryCount);
                        ccToSearch = new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(),
                                CashCount.CashCountType.TYPE_REJECTBOX, -1, -1);
                        rejCount = getCountAndRemoveFromArray(ccToSearch, initialMemoryCount);
                    }
                    dispensableCashCountArray[indexCashCount] =
                            new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(), dispCount,
                                    CashCount.CashCountType.TYPE_DISPENSABLE, true, localBillInformation[i].getCassettePosition(),
                                    localBillInformation[i].getHardwareCassetteIndex());
                    rejectBoxCashCountArray[indexCashCount] =
                            new CashCount(localBillInformation[i].getCurrencyCode(), localBillInformation[i].getValue(), rejCount,
                                    CashCount.CashCountType.TYPE_REJECTBOX, -1, -1);
                    indexCashCount++;
                }
            }
            CashCounts.saveCashCounts(memoryFilename, dispensableCashCountArray, rejectBoxCashCountArray, serialNumber);

            trace_Internal_Method("loadPersistentData: create new persistent \"" + memoryFilename + "\" OK");

            // The file is rewritten before the exception, so a later open finds a file matching
            // the current bills.
            if (openFailureOnDeviceDataMismatch) {
                // we cannot continue anymore here - throw an exception
                throw getJposException(dal, "Can not load memoryfile: '" + memoryFilename + "'. File was now created with dummy values.");
            } else {
                CashCount[] memoryFileCashCountArray = CashCounts.loadCashCounts(memoryFilename);
                trace_Internal_Method("reloadPersistentData for file\"" + memoryFilename + "\" with " + memoryFileCashCountArray.length + " denominations OK");
                return memoryFileCashCountArray;
            }
        }
    }

    /**
     * Initializes the counters; to be called in doOpen.
     * <p>
     * This method will:
     * <ul>
     * <li>Retrieve the persistent data from the file (memoryFile)</li>
     * <li>Check if the dispensable and rejected counts match to the denominations of the local bill information</li>
     * <li>Create new arrays for dispensableCounters and rejectCounters and set them</li>
     * </ul>
     * </p>
     */
    private void setupCashCounters(Bill[] localBillInformation) throws JposException, DalException
    {
        // first: load the persistent data
        CashCount[] memoryFileCashCountArray = loadPersistentData(localBillInformation);

        int dispensableIndex = 0;
        int rejectIndex = 0;
        int numberOfCassettes = localCassettesSettings.getNumberOfCassettes();

        CashCount[] dispensableCashCountArray = new CashCount[numberOfCassettes];
        CashCount[] rejectBoxCashCountArray = new CashCount[numberOfCassettes];

        // copy the localBillInformation in order to remove found elements during the loop
        ArrayList<Denomination> tmpBillInformation = new ArrayList<Denomination>();
        // Bills are used as Denominations so indexOf can match a saved currency and value against
        // them.
        for (int i = 0; i < localBillInformation.length; i++) {
            tmpBillInformation.add(localBillInformation[i]);
        }

        for (int i = 0; i < memoryFileCashCountArray.length; i++) {
            if (memoryFileCashCountArray[i] != null) {
                if (memoryFileCashCountArray[i].getType() == CashCount.CashCountType.TYPE_DISPENSABLE) {
                    Denomination denom = new Denomination(memoryFileCashCountArray[i].getCurrencyCode(), memoryFileCashCountArray[i].getValue());
                    // now find the cassettePosition using the localBillInformation object
                    int tmpBillIndex = tmpBillInformation.indexOf(denom);

                    if (tmpBillIndex == -1) {
                        // the denomination has not been found in the localBillInformation
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                "Configuration mismatch: could not file denomination '" + denom + "' from the memory file in the local cassettes settings!");
                    }

                    // take the cassettePosition from the localBillInformation
                    int cassettePosition = tmpBillInformation.get(tmpBillIndex).getCassettePosition();

                    if (dispensableIndex >= dispensableCashCountArray.length) {
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                "Configuration mismatch: too many dispensable cashCounters from the memory file have been retrieved!");
                    }
                    dispensableCashCountArray[dispensableIndex] = memoryFileCashCountArray[i].clone();
                    dispensableCashCountArray[dispensableIndex].setCassettePosition(cassettePosition);
                    dispensableIndex++;

                    // remove the found entry so that a duplicated denomination gets the next cassette
                    tmpBillInformation.remove(tmpBillIndex);
                } else {
                    // the cashcount is from a reject box
                    if (rejectIndex >= rejectBoxCashCountArray.length) {
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                "Configuration mismatch: too many rejected cashCounters from the memory file have been retrieved!");
                    }
                    rejectBoxCashCountArray[rejectIndex++] = memoryFileCashCountArray[i].clone();
                }
            }
            // memoryFileCashCountArray[i]==null entries are just skipped!
        }

        // now validate the number of counters
        if ((dispensableIndex != rejectIndex) || (dispensableIndex != numberOfCassettes)) {
            // Example: 3 cassettes need exactly 3 dispensable and 3 reject entries from the file.
            throw new JposException(JposConst.JPOS_E_FAILURE,
                    "Configuration mismatch: the retrieved cashCounters from the memory file seems to be incorrectly built! "
                            + "Number of dispensable denominations does not match number of rejectable denominations; "
                            + "or this number does not match the number of configured denominations!");
        }
        // everything seems OK - setup the counters here
        dispensableCounters = new CashCounts(dispensableCashCountArray);
        rejectCounters = new CashCounts(rejectBoxCashCountArray);

    }

    /**
     * Searches a CashCount in the array, removes it and returns its count.
     * 
     * @param ccToSearch
     *            The cashcount to be searched in the array
     * @param cashCountArray
     *            The array that contains the searched <code>cc<code>.
     * @return The count of the searched cashcount, 0 if not found
     * 
     */
    private int getCountAndRemoveFromArray(CashCount ccToSearch, CashCount[] cashCountArray)
    {
        // Returns the first equal entry's count and nulls it; 0 when none matches.
        for (int i = 0; i < cashCountArray.length; i++) {
            if ((cashCountArray[i] != null) && (cashCountArray[i].equals(ccToSearch))) {
                int count = cashCountArray[i].getCount(); // save the value
                cashCountArray[i] = null; // remove it from the array
                return count;
            }
        }
        return 0;
    }

    /**
     * Resets the cassette settings by scanning the inserted cassettes on the device.
     * <p>
     * The counts of matching denominations are preserved. Capacity and low threshold are taken from the previous settings where available,
     * otherwise from the configuration.
     * </p>
     */
    private void resetLocalCassettesSettings(DeviceStatus devState) throws JposException
    {
        trace_Internal_Method("resetLocalCassettesSettings(..) called with: " + localCassettesSettings.toString());

        // first, remove all current entries from the hash map
        mapCassettePositionToCassetteIndex.clear();

        try {
            // Capacities and thresholds are read before the settings are replaced; new cassettes
            // take them by index, so a cassette at another index inherits that index's old values.
            int numberOfCassettes = getNumberOfInsertedCassettes(devState);

            // remember the previous capacities and low thresholds
            int[] cassettesCapacity = localCassettesSettings.getCassettesCapacity();
            int[] cassettesLowThreshold = localCassettesSettings.getCassettesLowThreshold();

            // load the new settings, one entry per possible cassette position
            Bill[] localBillInformation = new Bill[MAX_CASSETTES];

            localCassettesSettings = new Cassettes(numberOfCassettes);

            CashCount[] dispensableCashCountArray = new CashCount[numberOfCassettes];
            CashCount[] rejectBoxCashCountArray = new CashCount[numberOfCassettes];

            // get here the old cash counts to take over the old values
            CashCount[] oldDispensableCashCountArray = dispensableCounters.getCashCountArray(true);
            CashCount[] oldRejectCashCountArray = rejectCounters.getCashCountArray(true);

            int cassetteIndex = 1;
            for (int cassettePosition = 1; cassettePosition <= MAX_CASSETTES; cassettePosition++) {
                int hardwareIndex = devState.getCassetteDenomination(cassettePosition);
                localBillInformation[cassettePosition - 1] =
                        new Bill(cassettePosition, hardwareIndex, this.currencyCode, denominationsFilename);

                if (hardwareIndex != 0) {
                    String cassetteName = "cassette" + cassetteIndex;

                    // Past the old cassette count the configured capacity for that index is used,
                    // 500 when unset, with a tenth as low threshold.
                    int capacity = configuration.getIntegerValue(cassetteName + ".capacity", 500);
                    int lowThreshold = capacity / 10;

                    if (cassetteIndex <= cassettesCapacity.length) {
                        capacity = cassettesCapacity[cassetteIndex - 1];
                        lowThreshold = cassettesLowThreshold[cassetteIndex - 1];
                    }

                    String currencyCode = localBillInformation[cassettePosition - 1].getCurrencyCode();
                    int denominationValue = localBillInformation[cassettePosition - 1].getValue();

                    Cassette newCassette = new Cassette(cassetteIndex, lowThreshold, capacity, localBillInformation[cassettePosition - 1]);
                    localCassettesSettings.setCassette(newCassette);

                    mapCassettePositionToCassetteIndex.put(cassettePosition, cassetteIndex);

                    // now search for the same cash counts in the old counters
                    CashCount ccToSearch =
                            new CashCount(currencyCode, denominationValue, CashCount.CashCountType.TYPE_DISPENSABLE, cassettePosition, hardwareIndex);
                    // A matching old counter passes its count on and is removed from the old
                    // array; unmatched cassettes start at 0.
                    int dispCount = getCountAndRemoveFromArray(ccToSearch, oldDispensableCashCountArray);
                    ccToSearch = new CashCount(currencyCode, denominationValue, CashCount.CashCountType.TYPE_REJECTBOX, -1, -1);
                    int rejCount = getCountAndRemoveFromArray(ccToSearch, oldRejectCashCountArray);

                    // now add the found cashcount into the new array
                    dispensableCashCountArray[cassetteIndex - 1] =
                            new CashCount(currencyCode, denominationValue, dispCount, CashCount.CashCountType.TYPE_DISPENSABLE, true, cassettePosition,
                                    hardwareIndex);
                    rejectBoxCashCountArray[cassetteIndex - 1] =
                            new CashCount(currencyCode, denominationValue, rejCount, CashCount.CashCountType.TYPE_REJECTBOX, true, -1, -1);

                    cassetteIndex++;
                }
            }
            // Save it into the File
            CashCounts.saveCashCounts(memoryFilename, dispensableCashCountArray, rejectBoxCashCountArray, serialNumber);

            // now, setup the final counters
            dispensableCounters = new CashCounts(dispensableCashCountArray);
            rejectCounters = new CashCounts(rejectBoxCashCountArray);

        } catch (DalException de)
        {
            trace_Internal_Exception("Error while resetting the local settings and saving counters: " + de.toString(), de);
            throw getJposException(de, "Error while resetting the local settings and saving counters:");
        }

        trace_Internal_Method("resetLocalCassettesSettings(..) returns with new settings: " + localCassettesSettings.toString());
    }

    //------------------------------------------------------------------------
    // non functional populator
    //------------------------------------------------------------------------

    private static IServiceAttributeValuePopulatorCashChangerF53 createNonFunctionalAttributeValuePopulator()
    {
        // Every method is empty, so callers can use the populator without checking whether MBeans
        // are on.
        return new IServiceAttributeValuePopulatorCashChangerF53() {

            public void populateJavaPosState(@SuppressWarnings("unused") int newValue)
            {
                // NOP
            }

            public void populateJavaPosPowerState(@SuppressWarnings("unused") int newValue)
            {
                // NOP
            }

            public void populateJavaPosDeviceServiceVersion(@SuppressWarnings("unused") int newValue)
            {
                // NOP
            }

            public void populateStatisticalInformationChanged(@SuppressWarnings("unused") Map devStatus)
            {
                // NOP
            }

            public void populateBillsPresenceAtExitTrayChanged(@SuppressWarnings("unused") boolean billArePresent)
            {
                // NOP
            }

            public void populateCassetteStatusChanged(@SuppressWarnings("unused") int cassetteIndex,
                    @SuppressWarnings("unused") String status, @SuppressWarnings("unused") Map devStatus)
            {
                // NOP
            }

            public void populateCassetteLevelStatusChanged(@SuppressWarnings("unused") int cassetteIndex, @SuppressWarnings("unused") String status)
            {
                // NOP
            }

            public void populateDeviceErrorOccurred(@SuppressWarnings("unused") int systemError)
            {
                // NOP
            }

            public void populateBillEjectionOrRejectionOccurredAfterInitialization(@SuppressWarnings("unused") String description)
            {
                // NOP
            }

            public void populateDispenseOccurred()
            {
                // NOP
            }

            public void populateCassetteStatus(@SuppressWarnings("unused") int cassetteIndex, @SuppressWarnings("unused") Map attribute)
            {
                // NOP
            }

            public void populateDeviceState(int state) {
            }

            public void populateErrorRegisterChanged(@SuppressWarnings("unused") String errorRegister)
            {
                // NOP
            }

            public void populateNumberOfCassettes(@SuppressWarnings("unused") int numberOfCassettes)
            {
                // NOP
            }

        };
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // MBean support
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Write a message to the trace tool.
     * 
     * @param text
     *            message
     */
    private void writeTraceInformation(String text)
    {
        logger.info(text);
    }

    /** Set by enableServiceClaimingFunctionality(). */
    private boolean mBeanEnabledByControls = false;

    /** Value of the configuration key "MBeanEnabled". */
    private boolean mBeanEnabledByConfiguration = true;

    /**
     * Get current value.
     * 
     * @return current enable state
     */
    private final boolean mBeanEnabled()
    {
        // Both the claiming call and the MBeanEnabled key must allow MBeans.
        return mBeanEnabledByControls && mBeanEnabledByConfiguration;
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // service claiming and OperationHandling
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private final ServiceClaimAndOperationHandler serviceClaimAndOperationHandler;

    /** enable service claiming function */
    public void enableServiceClaimingFunctionality()
    {
        // Must be called before open for doOpenMBeans to create the factory populator.
        mBeanEnabledByControls = true;
    }

    public IServiceClaimHandler serviceClaimHandler()
    {
        return serviceClaimAndOperationHandler;
    }

    /**
     * list of all methods that do not need a claim from a service Handler.
     */
    final static String[] methodsNotNeedingServiceClaim = new String[] {
        "getDeviceEnabled", "getClaimed", "getPowerState"
    };

    public String[] methodListNotNeedingClaim()
    {
        // Returns the shared static array itself, not a copy.
        return methodsNotNeedingServiceClaim;
    }

}//class CashChangerF53
