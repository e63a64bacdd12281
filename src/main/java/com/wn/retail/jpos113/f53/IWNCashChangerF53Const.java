package com.wn.retail.jpos113.f53;

/**
 * Constants for the WN JavaPOS Cash Changer F53 Service
 */
public interface IWNCashChangerF53Const {

    /** SVN Revision Tag */
    public static final String SVN_REVISION = "$Revision: 14136 $";
    /** SVN Date Tag */
    public static final String SVN_DATE = "$LastChangedDate:: 2013-12-12 15:42:57#$";

    /** DirectIO Command Id for GET_DEVICE_INFO */
    public final static int DIRECTIO_METHOD_GET_DEVICE_INFO = 26;

    /** DirectIO Command Id for GET_DEVICESTATE */
    public final static int DIRECTIO_METHOD_GET_DEVICESTATE = 27;

    /** DirectIO Command Id for GET_LIGHTSENSORSTATE */
    public final static int DIRECTIO_METHOD_GET_LIGHTSENSORSTATE = 28;

    /** DirectIO Command Id for set_user_setting_data */
    public final static int DIRECTIO_METHOD_SET_USER_SETTING_DATA = 29;

    /** DirectIO Command Id for reset_counter */
    public final static int DIRECTIO_LOGDATA_RESET_COUNTER = 30;

    /**
     * DirectIO Command Id for DeleteCounterRejectBox
     */
    public final static int DIRECTIO_METHOD_DELETE_COUNTER_REJECT_BOX = 2;

    /**
     * DirectIO Command Id for Get Dispense Change Algorithm
     */
    public final static int DIRECTIO_METHOD_GET_DISPENSE_CHANGE_ALGORITHM = 3;

    /**
     * DirectIO Command Id for Set Dispense Change Algorithm
     */
    public final static int DIRECTIO_METHOD_SET_DISPENSE_CHANGE_ALGORITHM = 4;

    /**
     * DirectIO Command Id for get cassettes settings
     */
    public final static int DIRECTIO_METHOD_GET_CASSETTES_SETTINGS = 5;

    /**
     * DirectIO Command Id for dispense denomination
     */
    public final static int DIRECTIO_METHOD_DENOMINATE = 6;

    /**
     * DirectIO Command Id for getting whether a cassette is enabled
     */
    public final static int DIRECTIO_METHOD_GET_CASSETTE_ENABLED = 7;

    /**
     * DirectIO Command Id for enabling/disabling a cassette
     */
    public final static int DIRECTIO_METHOD_SET_CASSETTE_ENABLED = 8;

    /**
     * DirectIO Command Id for getting the low thresholds of the cassettes
     */
    public final static int DIRECTIO_METHOD_GET_CASSETTES_LOW_THRESHOLDS = 9;

    /**
     * DirectIO Command Id for setting the low thresholds of the cassettes
     */
    public final static int DIRECTIO_METHOD_SET_CASSETTES_LOW_THRESHOLDS = 10;

    /**
     * DirectIO Command Id for getting the remaining amount of the last dispense operation
     */
    public final static int DIRECTIO_METHOD_GET_REMAINING_AMOUNT_LAST_DISPENSE = 13;

    /**
     * DirectIO Command Id for resetting the device
     */
    public final static int DIRECTIO_METHOD_RESET_DEVICE = 14;

    /**
     * DirectIO Command Id for setting maximum rejects
     */
    public final static int DIRECTIO_METHOD_SET_MAX_REJECTS = 15;

    /**
     * DirectIO Command Id for setting maximum dispenses
     */
    public final static int DIRECTIO_METHOD_SET_MAX_DISPENSES = 16;

    /**
     * DirectIO Command Id for getting the jam control state
     */
    public final static int DIRECTIO_METHOD_GET_JAMCONTROLSTATE = 17;

    /**
     * DirectIO Command Id for getting the light sensor C state
     */
    public final static int DIRECTIO_METHOD_GET_LIGHTSENSORCSTATE = 18;

    /**
     * DirectIO Command Id for getting the thickness sensor states
     */
    public final static int DIRECTIO_METHOD_GET_THICKNESSSENSORSTATES = 19;

    /**
     * DirectIO Command Id for getting the adjusted thickness data
     */
    public final static int DIRECTIO_METHOD_GET_ADJUSTEDTHICKNESSDATA = 22;

    /**
     * DirectIO Command Id for getting log data
     */
    public final static int DIRECTIO_METHOD_GET_LOGDATA = 23;

    /**
     * DirectIO Command Id for do bill transport
     */
    public final static int DIRECTIO_METHOD_DO_BILLTRANSPORT = 24;

    /**
     * DirectIO Command Id for perform bill diagnosis
     */
    public final static int DIRECTIO_METHOD_DO_BILLDIAGNOSIS = 25;

    // consts for status event from directIO:

    /** DirectIO Event: cassette removed */
    public final static int DIRECTIO_EVENT_CASSETTE_REMOVED = 102;

    /** DirectIO Event: cassette ok */
    public final static int DIRECTIO_EVENT_CASSETTE_OK = 101;

    /** DirectIO Event: exit tray empty */
    public final static int DIRECTIO_EVENT_EXIT_TRAY_EMPTY = 103;
    /** DirectIO Event: exit tray has bills */
    public final static int DIRECTIO_EVENT_EXIT_TRAY_HAS_BILLS = 104;

    /** DirectIO Event: error registers changed */
    public final static int DIRECTIO_EVENT_ERROR_REGISTERS_CHANGED = 105;

    // log data flags

    /** Log data: operational */
    public final static int DIRECTIO_LOGDATA_OPERATIONAL = 201;

    /** Log data: measure */
    public final static int DIRECTIO_LOGDATA_MEASURE = 202;

    /** Log data: thickness */
    public final static int DIRECTIO_LOGDATA_THICKNESS = 203;

    /** Log data: command/response */
    public final static int DIRECTIO_LOGDATA_COMMAND_RESPONSE = 204;

    /** Log data: delete all log files */
    public final static int DIRECTIO_LOGDATA_DELETE_ALL = 205;
}
