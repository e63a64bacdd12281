package com.wn.retail.dal.f53.data;

import com.wn.retail.dal.f53.exception.DalException;
import com.wn.retail.jpos113.f53.Utils;

import java.util.HashMap;

/**
 * This class describes a system error. It is also a factory class that returns
 * enumerated objects for one of the system errors.
 * <p>
 * Each error belongs to a sub system, which can be queried by
 * {@link #getSubSystem()} for appropriate handling.
 *
 * @see SubSystem
 */
public final class SystemError {

    /*
     * Attributes for the creation of the single instances.
     */
    private static HashMap<Integer, SystemError> errorEnumeration = new HashMap<>();
    /**
     * Length of the error register data.
     */
    private static final int ERROR_REGISTER_LENGTH = 6;
    /**
     * Length of the error address data.
     */
    private static final int ERROR_ADDRESS_LENGTH = 4;

    /*
     * Attributes for each single instance that has been created.
     */
    private int errorCode = 0;
    /**
     * Every constructor replaces both strings, so the "???" defaults never reach callers.
     */
    private String name = "???";
    private String description = "???";
    private boolean isErrorCodeFixed = true;
    /**
     * The enumerated constants start with both arrays null; they are filled only when getInstance
     * returns the instance or a setter is called.
     */
    private byte[] errorRegister = null;
    private byte[] errorAddress = null;

    /**
     * No error.
     */
    public static final SystemError NO_ERROR = new SystemError(0x0000, "NO_ERROR", "No error");
    /**
     * First cassette not present (removed).
     */
    public static final SystemError CASSETTE_1_ABSENT = new SystemError(0x1000, "CASSETTE_1_ABSENT", "No 1st Cassette.");
    /**
     * First cassette contains no bills.
     */
    public static final SystemError CASSETTE_1_EMPTY = new SystemError(0x1100, "CASSETTE_1_EMPTY", "1st cassette empty(pick errors while bills low)");
    /**
     * First cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_1_NO_DIAG_DATA = new SystemError(0x1200, "CASSETTE_1_NO_DIAG_DATA", "1st cassette diagnosis data none");
    /**
     * Bills in first cassette differ from what is configured for this cassette.
     */
    public static final SystemError CASSETTE_1_DENOMINATION_DIFFERS = new SystemError(0x1201, "CASSETTE_1_DENOMINATION_DIFFERS", "1st cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_1_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x1202, "CASSETTE_1_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "1st cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_1_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x1203, "CASSETTE_1_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "1st cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_1_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x1204, "CASSETTE_1_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "1st cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_1_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x1205, "CASSETTE_1_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "1st cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at first cassette.
     */
    public static final SystemError CASSETTE_1_PICK_ERROR = new SystemError(0x1800, "CASSETTE_1_PICK_ERROR", "1st Cassette pick error.");

    /**
     * Fifth cassette not present (removed).
     */
    public static final SystemError CASSETTE_5_ABSENT = new SystemError(0x1400, "CASSETTE_5_ABSENT", "No 5th Cassette.");
    /**
     * Fifth cassette contains no bills.
     */
    public static final SystemError CASSETTE_5_EMPTY = new SystemError(0x1500, "CASSETTE_5_EMPTY", "5th cassette empty(pick errors while bills low)");
    /**
     * Fifth cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_5_NO_DIAG_DATA = new SystemError(0x1600, "CASSETTE_5_NO_DIAG_DATA", "5th cassette diagnosis data none");
    /**
     * Bills in fifth cassette differ from what is configured for this cassette.
     */
    public static final SystemError CASSETTE_5_DENOMINATION_DIFFERS = new SystemError(0x1601, "CASSETTE_5_DENOMINATION_DIFFERS", "5th cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_5_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x1602, "CASSETTE_5_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "5th cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_5_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x1603, "CASSETTE_5_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "5th cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_5_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x1604, "CASSETTE_5_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "5th cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_5_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x1605, "CASSETTE_5_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "5th cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at fifth cassette.
     */
    public static final SystemError CASSETTE_5_PICK_ERROR = new SystemError(0x1C00, "CASSETTE_5_PICK_ERROR", "5th Cassette pick error.");

    /**
     * Second cassette not present (removed).
     */
    public static final SystemError CASSETTE_2_ABSENT = new SystemError(0x2000, "CASSETTE_2_ABSENT", "No 2nd Cassette.");
    /**
     * Second cassette contains no bills.
     */
    public static final SystemError CASSETTE_2_EMPTY = new SystemError(0x2100, "CASSETTE_2_EMPTY", "2nd cassette empty(pick errors while bills low)");
    /**
     * Second cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_2_NO_DIAG_DATA = new SystemError(0x2200, "CASSETTE_2_NO_DIAG_DATA", "2nd cassette diagnosis data none");
    /**
     * Bills in second cassette differ from what is configured for this
     * cassette.
     */
    public static final SystemError CASSETTE_2_DENOMINATION_DIFFERS = new SystemError(0x2201, "CASSETTE_2_DENOMINATION_DIFFERS", "2nd cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_2_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x2202, "CASSETTE_2_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "2nd cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_2_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x2203, "CASSETTE_2_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "2nd cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_2_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x2204, "CASSETTE_2_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "2nd cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_2_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x2205, "CASSETTE_2_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "2nd cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at second cassette.
     */
    public static final SystemError CASSETTE_2_PICK_ERROR = new SystemError(0x2800, "CASSETTE_2_PICK_ERROR", "2nd Cassette pick error.");

    /**
     * Sixth cassette not present (removed).
     */
    public static final SystemError CASSETTE_6_ABSENT = new SystemError(0x2400, "CASSETTE_6_ABSENT", "No 6th Cassette.");
    /**
     * Sixth cassette contains no bills.
     */
    public static final SystemError CASSETTE_6_EMPTY = new SystemError(0x2500, "CASSETTE_6_EMPTY", "6th cassette empty(pick errors while bills low)");
    /**
     * Sixth cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_6_NO_DIAG_DATA = new SystemError(0x2600, "CASSETTE_6_NO_DIAG_DATA", "6th cassette diagnosis data none");
    /**
     * Bills in sixth cassette differ from what is configured for this cassette.
     */
    public static final SystemError CASSETTE_6_DENOMINATION_DIFFERS = new SystemError(0x2601, "CASSETTE_6_DENOMINATION_DIFFERS", "6th cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_6_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x2602, "CASSETTE_6_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "6th cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_6_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x2603, "CASSETTE_6_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "6th cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_6_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x2604, "CASSETTE_6_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "6th cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_6_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x2605, "CASSETTE_6_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "6th cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at sixth cassette.
     */
    public static final SystemError CASSETTE_6_PICK_ERROR = new SystemError(0x2C00, "CASSETTE_6_PICK_ERROR", "6th Cassette pick error.");

    /**
     * Third cassette not present (removed).
     */
    public static final SystemError CASSETTE_3_ABSENT = new SystemError(0x3000, "CASSETTE_3_ABSENT", "No 3rd Cassette.");
    /**
     * Third cassette contains no bills.
     */
    public static final SystemError CASSETTE_3_EMPTY = new SystemError(0x3100, "CASSETTE_3_EMPTY", "3rd cassette empty(pick errors while bills low)");
    /**
     * Third cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_3_NO_DIAG_DATA = new SystemError(0x3200, "CASSETTE_3_NO_DIAG_DATA", "3rd cassette diagnosis data none");
    /**
     * Bills in third cassette differ from what is configured for this cassette.
     */
    public static final SystemError CASSETTE_3_DENOMINATION_DIFFERS = new SystemError(0x3201, "CASSETTE_3_DENOMINATION_DIFFERS", "3rd cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_3_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x3202, "CASSETTE_3_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "3rd cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_3_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x3203, "CASSETTE_3_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "3rd cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_3_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x3204, "CASSETTE_3_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "3rd cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_3_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x3205, "CASSETTE_3_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "3rd cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at third cassette.
     */
    public static final SystemError CASSETTE_3_PICK_ERROR = new SystemError(0x3800, "CASSETTE_3_PICK_ERROR", "3rd Cassette pick error.");

    /**
     * Seventh cassette not present (removed).
     */
    public static final SystemError CASSETTE_7_ABSENT = new SystemError(0x3400, "CASSETTE_7_ABSENT", "No 7th Cassette.");
    /**
     * Seventh cassette contains no bills.
     */
    public static final SystemError CASSETTE_7_EMPTY = new SystemError(0x3500, "CASSETTE_7_EMPTY", "7th cassette empty(pick errors while bills low)");
    /**
     * Seventh cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_7_NO_DIAG_DATA = new SystemError(0x3600, "CASSETTE_7_NO_DIAG_DATA", "7th cassette diagnosis data none");
    /**
     * Bills in seventh cassette differ from what is configured for this
     * cassette.
     */
    public static final SystemError CASSETTE_7_DENOMINATION_DIFFERS = new SystemError(0x3601, "CASSETTE_7_DENOMINATION_DIFFERS", "7th cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_7_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x3602, "CASSETTE_7_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "7th cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_7_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x3603, "CASSETTE_7_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "7th cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_7_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x3604, "CASSETTE_7_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "7th cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_7_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x3605, "CASSETTE_7_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "7th cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at seventh cassette.
     */
    public static final SystemError CASSETTE_7_PICK_ERROR = new SystemError(0x3C00, "CASSETTE_7_PICK_ERROR", "7th Cassette pick error.");

    /**
     * Fourth cassette not present (removed).
     */
    public static final SystemError CASSETTE_4_ABSENT = new SystemError(0x4000, "CASSETTE_4_ABSENT", "No 4th Cassette.");
    /**
     * Fourth cassette contains no bills.
     */
    public static final SystemError CASSETTE_4_EMPTY = new SystemError(0x4100, "CASSETTE_4_EMPTY", "4th cassette empty(pick errors while bills low)");
    /**
     * Fourth cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_4_NO_DIAG_DATA = new SystemError(0x4200, "CASSETTE_4_NO_DIAG_DATA", "4th cassette diagnosis data none");
    /**
     * Bills in fourth cassette differ from what is configured for this
     * cassette.
     */
    public static final SystemError CASSETTE_4_DENOMINATION_DIFFERS = new SystemError(0x4201, "CASSETTE_4_DENOMINATION_DIFFERS", "4th cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_4_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x4202, "CASSETTE_4_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "4th cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_4_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x4203, "CASSETTE_4_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "4th cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_4_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x4204, "CASSETTE_4_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "4th cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_4_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x4205, "CASSETTE_4_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "4th cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at fourth cassette.
     */
    public static final SystemError CASSETTE_4_PICK_ERROR = new SystemError(0x4800, "CASSETTE_4_PICK_ERROR", "4th Cassette pick error.");

    /**
     * Eighth cassette not present (removed).
     */
    public static final SystemError CASSETTE_8_ABSENT = new SystemError(0x4400, "CASSETTE_8_ABSENT", "No 8th Cassette.");
    /**
     * Eighth cassette contains no bills.
     */
    public static final SystemError CASSETTE_8_EMPTY = new SystemError(0x4500, "CASSETTE_8_EMPTY", "8th cassette empty(pick errors while bills low)");
    /**
     * Eighth cassette contains no knowledge of DFCS diagnosis data.
     */
    public static final SystemError CASSETTE_8_NO_DIAG_DATA = new SystemError(0x4600, "CASSETTE_8_NO_DIAG_DATA", "8th cassette diagnosis data none");
    /**
     * Bills in eighth cassette differ from what is configured for this
     * cassette.
     */
    public static final SystemError CASSETTE_8_DENOMINATION_DIFFERS = new SystemError(0x4601, "CASSETTE_8_DENOMINATION_DIFFERS", "8th cassette denomination differs");
    /**
     * The reference value of the bank note length cannot be fixed.
     */
    public static final SystemError CASSETTE_8_LENGTH_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x4602, "CASSETTE_8_LENGTH_REF_VALUE_CANNOT_BE_FIXED", "8th cassette: The reference value of length cannot be fixed");
    /**
     * The reference value of the bank note thickness cannot be fixed.
     */
    public static final SystemError CASSETTE_8_THICKNESS_REF_VALUE_CANNOT_BE_FIXED = new SystemError(0x4603, "CASSETTE_8_THICKNESS_REF_VALUE_CANNOT_BE_FIXED", "8th cassette: The reference value of the thickness cannot be fixed");
    /**
     * The length diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_8_LENGTH_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x4604, "CASSETTE_8_LENGTH_DIAG_RESULT_OUTSIDE_RANGE", "8th cassette: The length diagnosis result is outside a regulated range");
    /**
     * The thickness diagnosis result is outside the regulated range.
     */
    public static final SystemError CASSETTE_8_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE = new SystemError(0x4605, "CASSETTE_8_THICKNESS_DIAG_RESULT_OUTSIDE_RANGE", "8th cassette: The thickness diagnosis result is outside a regulated range (0.09 ? – 0.15 ?)");
    /**
     * Bank note pick error at eighth cassette.
     */
    public static final SystemError CASSETTE_8_PICK_ERROR = new SystemError(0x4C00, "CASSETTE_8_PICK_ERROR", "8th Cassette pick error.");

    /**
     * Pool section home error.
     */
    public static final SystemError BILL_POOL_HOME_POSITION = new SystemError(0x5000, "BILL_POOL_HOME_POSITION", "Home position error of the pool section");
    /**
     * Bill pool section failed to leave the up position.
     */
    public static final SystemError BILL_POOL_LOWERING_RETRY_OVER = new SystemError(0x5001, "BILL_POOL_LOWERING_RETRY_OVER", "Pool section lowering retry over.");
    /**
     * Pool section stuck error when trying to get to the up position.
     */
    public static final SystemError BILL_POOL_UPPER_POSITION = new SystemError(0x5100, "BILL_POOL_UPPER_POSITION", "Upper position error of the pool section");
    /**
     * Bill pool section failed to move to the up position.
     */
    public static final SystemError BILL_POOL_LIFTING_RETY_OVER = new SystemError(0x5102, "BILL_POOL_LIFTING_RETY_OVER", "Pool section lifting retry over.");
    /**
     * No bills in pool section.
     */
    public static final SystemError BILL_POOL_NO_BILL = new SystemError(0x5200, "BILL_POOL_NO_BILL", "No medium in the pool section. (XX: Data when judged erroneous (sensor port content))", false);

    /**
     * Bill remaining on transport section at FDLS1.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS1 = new SystemError(0x7001, "TRANSFER_MEDIUM_REMAIN_FDLS1", "Medium remaining at FDLS1.");
    /**
     * Bill remaining on transport section at FDLS2.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS2 = new SystemError(0x7002, "TRANSFER_MEDIUM_REMAIN_FDLS2", "Medium remaining at FDLS2.");
    /**
     * Bill remaining on transport section at FDLS3.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS3 = new SystemError(0x7003, "TRANSFER_MEDIUM_REMAIN_FDLS3", "Medium remaining at FDLS3.");
    /**
     * Bill remaining on transport section at FDLS4.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS4 = new SystemError(0x7004, "TRANSFER_MEDIUM_REMAIN_FDLS4", "Medium remaining at FDLS4.");
    /**
     * Bill remaining on transport section at FDLS5.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS5 = new SystemError(0x7005, "TRANSFER_MEDIUM_REMAIN_FDLS5", "Medium remaining at FDLS5.");
    /**
     * Bill remaining on transport section at FDLS6.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS6 = new SystemError(0x7006, "TRANSFER_MEDIUM_REMAIN_FDLS6", "Medium remaining at FDLS6.");
    /**
     * Bill remaining on transport section at FDLS7.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS7 = new SystemError(0x7007, "TRANSFER_MEDIUM_REMAIN_FDLS7", "Medium remaining at FDLS7.");
    /**
     * Bill remaining on transport section at FDLS8.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_FDLS8 = new SystemError(0x7008, "TRANSFER_MEDIUM_REMAIN_FDLS8", "Medium remaining at FDLS8.");
    /**
     * Bill remaining on transport section at DFSS.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_DFSS = new SystemError(0x7009, "TRANSFER_MEDIUM_REMAIN_DFSS", "Medium remaining at DFSS.");
    /**
     * Bill remaining on transport section at REJS.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_REJS = new SystemError(0x700A, "TRANSFER_MEDIUM_REMAIN_REJS", "(Medium remaining at REJS.)");
    /**
     * Bill remaining on transport section at BPS.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_BPS = new SystemError(0x700B, "TRANSFER_MEDIUM_REMAIN_BPS", "Medium remaining at BPS.");
    /**
     * Bill remaining on transport section at BRS1.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_BRS1 = new SystemError(0x700C, "TRANSFER_MEDIUM_REMAIN_BRS1", "Medium remaining at BRS1.");
    /**
     * Bill remaining on transport section at BRS2.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_BRS2 = new SystemError(0x700D, "TRANSFER_MEDIUM_REMAIN_BRS2", "Medium remaining at BRS2.");
    /**
     * Bill remaining on transport section at BRS3.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_BRS3 = new SystemError(0x700E, "TRANSFER_MEDIUM_REMAIN_BRS3", "Medium remaining at BRS3.");
    /**
     * Bill remaining on transport section at EJSF.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_EJSF = new SystemError(0x700F, "TRANSFER_MEDIUM_REMAIN_EJSF", "Medium remaining at EJSF.");
    /**
     * Bill remaining on transport section at EJSR.
     */
    public static final SystemError TRANSFER_MEDIUM_REMAIN_EJSR = new SystemError(0x7010, "TRANSFER_MEDIUM_REMAIN_EJSR", "Medium remaining at EJSR.");
    /**
     * Pulled out the bill at the shipment sensor (EJSF) during bill retrieval.
     */
    public static final SystemError TRANSFER_MEDIUM_PULLED_OUT_EJSF = new SystemError(0x7600, "TRANSFER_MEDIUM_PULLED_OUT_EJSF", "The bill on EJSF was pulled out besides the unit during bill retrieval.");
    /**
     * Pulled out the bill at the EJSR sensor during bill retrieval.
     */
    public static final SystemError TRANSFER_MEDIUM_PULLED_OUT_EJSR = new SystemError(0x7601, "TRANSFER_MEDIUM_PULLED_OUT_EJSR", "The bill on EJSR was pulled out besides the unit during bill retrieval.");
    /**
     * Bill transport path stuck at FDLS1
     */
    public static final SystemError TRANSFER_JAM_FDLS1 = new SystemError(0x7801, "TRANSFER_JAM_FDLS1", "JAM occurred on FDLS1.");
    /**
     * Bill transport path stuck at FDLS2
     */
    public static final SystemError TRANSFER_JAM_FDLS2 = new SystemError(0x7802, "TRANSFER_JAM_FDLS2", "JAM occurred on FDLS2.");
    /**
     * Bill transport path stuck at FDLS3
     */
    public static final SystemError TRANSFER_JAM_FDLS3 = new SystemError(0x7803, "TRANSFER_JAM_FDLS3", "JAM occurred on FDLS3.");
    /**
     * Bill transport path stuck at FDLS4
     */
    public static final SystemError TRANSFER_JAM_FDLS4 = new SystemError(0x7804, "TRANSFER_JAM_FDLS4", "JAM occurred on FDLS4.");
    /**
     * Bill transport path stuck at FDLS5
     */
    public static final SystemError TRANSFER_JAM_FDLS5 = new SystemError(0x7805, "TRANSFER_JAM_FDLS5", "JAM occurred on FDLS5.");
    /**
     * Bill transport path stuck at FDLS6
     */
    public static final SystemError TRANSFER_JAM_FDLS6 = new SystemError(0x7806, "TRANSFER_JAM_FDLS6", "JAM occurred on FDLS6.");
    /**
     * Bill transport path stuck at FDLS7
     */
    public static final SystemError TRANSFER_JAM_FDLS7 = new SystemError(0x7807, "TRANSFER_JAM_FDLS7", "JAM occurred on FDLS7.");
    /**
     * Bill transport path stuck at FDLS8
     */
    public static final SystemError TRANSFER_JAM_FDLS8 = new SystemError(0x7808, "TRANSFER_JAM_FDLS8", "JAM occurred on FDLS8.");
    /**
     * Bill transport path stuck between FDLS1 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS1_DFSS = new SystemError(0x7811, "TRANSFER_JAM_FDLS1_DFSS", "JAM occurred between FDLS1 and DFSS.");
    /**
     * Bill transport path stuck between FDLS2 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS2_DFSS = new SystemError(0x7812, "TRANSFER_JAM_FDLS2_DFSS", "JAM occurred between FDLS2 and DFSS.");
    /**
     * Bill transport path stuck between FDLS3 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS3_DFSS = new SystemError(0x7813, "TRANSFER_JAM_FDLS3_DFSS", "JAM occurred between FDLS3 and DFSS.");
    /**
     * Bill transport path stuck between FDLS4 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS4_DFSS = new SystemError(0x7814, "TRANSFER_JAM_FDLS4_DFSS", "JAM occurred between FDLS4 and DFSS.");
    /**
     * Bill transport path stuck between FDLS5 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS5_DFSS = new SystemError(0x7815, "TRANSFER_JAM_FDLS5_DFSS", "JAM occurred between FDLS5 and DFSS.");
    /**
     * Bill transport path stuck between FDLS6 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS6_DFSS = new SystemError(0x7816, "TRANSFER_JAM_FDLS6_DFSS", "JAM occurred between FDLS6 and DFSS.");
    /**
     * Bill transport path stuck between FDLS7 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS7_DFSS = new SystemError(0x7817, "TRANSFER_JAM_FDLS7_DFSS", "JAM occurred between FDLS7 and DFSS.");
    /**
     * Bill transport path stuck between FDLS8 and DFSS
     */
    public static final SystemError TRANSFER_JAM_FDLS8_DFSS = new SystemError(0x7818, "TRANSFER_JAM_FDLS8_DFSS", "JAM occurred between FDLS8 and DFSS.");
    /**
     * Bill still present at FDLS1 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS1_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7821, "TRANSFER_JAM_FDLS1_MEDIUM_REMAIN_AFTER_COUNT", "FDLS1 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS2 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS2_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7822, "TRANSFER_JAM_FDLS2_MEDIUM_REMAIN_AFTER_COUNT", "FDLS2 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS3 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS3_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7823, "TRANSFER_JAM_FDLS3_MEDIUM_REMAIN_AFTER_COUNT", "FDLS3 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS4 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS4_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7824, "TRANSFER_JAM_FDLS4_MEDIUM_REMAIN_AFTER_COUNT", "FDLS4 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS5 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS5_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7825, "TRANSFER_JAM_FDLS5_MEDIUM_REMAIN_AFTER_COUNT", "FDLS5 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS6 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS6_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7826, "TRANSFER_JAM_FDLS6_MEDIUM_REMAIN_AFTER_COUNT", "FDLS6 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS7 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS7_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7827, "TRANSFER_JAM_FDLS7_MEDIUM_REMAIN_AFTER_COUNT", "FDLS7 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS8 sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_FDLS8_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7828, "TRANSFER_JAM_FDLS8_MEDIUM_REMAIN_AFTER_COUNT", "FDLS8 medium remaining after completion of count.");
    /**
     * Bill still present at FDLS1 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS1_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7831, "TRANSFER_JAM_FDLS1_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS1 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS2 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS2_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7832, "TRANSFER_JAM_FDLS2_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS2 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS3 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS3_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7833, "TRANSFER_JAM_FDLS3_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS3 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS4 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS4_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7834, "TRANSFER_JAM_FDLS4_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS4 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS5 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS5_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7835, "TRANSFER_JAM_FDLS5_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS5 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS6 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS6_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7836, "TRANSFER_JAM_FDLS6_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS6 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS7 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS7_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7837, "TRANSFER_JAM_FDLS7_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS7 medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at FDLS8 sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_FDLS8_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7838, "TRANSFER_JAM_FDLS8_MEDIUM_REMAIN_AFTER_CLEAN", "FDLS8 medium remaining after completion of cleaning JAM.");
    /**
     * FDLS1 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS1_TURNED_ON_WITHOUT_BILL = new SystemError(0x7841, "TRANSFER_JAM_FDLS1_TURNED_ON_WITHOUT_BILL", "FDLS1 was turned on when there was no bill.");
    /**
     * FDLS2 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS2_TURNED_ON_WITHOUT_BILL = new SystemError(0x7842, "TRANSFER_JAM_FDLS2_TURNED_ON_WITHOUT_BILL", "FDLS2 was turned on when there was no bill.");
    /**
     * FDLS3 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS3_TURNED_ON_WITHOUT_BILL = new SystemError(0x7843, "TRANSFER_JAM_FDLS3_TURNED_ON_WITHOUT_BILL", "FDLS3 was turned on when there was no bill.");
    /**
     * FDLS4 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS4_TURNED_ON_WITHOUT_BILL = new SystemError(0x7844, "TRANSFER_JAM_FDLS4_TURNED_ON_WITHOUT_BILL", "FDLS4 was turned on when there was no bill.");
    /**
     * FDLS5 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS5_TURNED_ON_WITHOUT_BILL = new SystemError(0x7845, "TRANSFER_JAM_FDLS5_TURNED_ON_WITHOUT_BILL", "FDLS5 was turned on when there was no bill.");
    /**
     * FDLS6 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS6_TURNED_ON_WITHOUT_BILL = new SystemError(0x7846, "TRANSFER_JAM_FDLS6_TURNED_ON_WITHOUT_BILL", "FDLS6 was turned on when there was no bill.");
    /**
     * FDLS7 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS7_TURNED_ON_WITHOUT_BILL = new SystemError(0x7847, "TRANSFER_JAM_FDLS7_TURNED_ON_WITHOUT_BILL", "FDLS7 was turned on when there was no bill.");
    /**
     * FDLS8 sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_FDLS8_TURNED_ON_WITHOUT_BILL = new SystemError(0x7848, "TRANSFER_JAM_FDLS8_TURNED_ON_WITHOUT_BILL", "FDLS8 was turned on when there was no bill.");
    /**
     * Bill transport path stuck at DFSS
     */
    public static final SystemError TRANSFER_JAM_DFSS = new SystemError(0x7A01, "TRANSFER_JAM_DFSS", "JAM occurred on DFSS.");
    /**
     * Bill transport path stuck between DFSS and BPS
     */
    public static final SystemError TRANSFER_JAM_DFSS_BPS = new SystemError(0x7A02, "TRANSFER_JAM_DFSS_BPS", "JAM occurred between DFSS and BPS.");
    /**
     * Bill transport path stuck on BPS
     */
    public static final SystemError TRANSFER_JAM_BPS = new SystemError(0x7A03, "TRANSFER_JAM_BPS", "JAM occurred on BPS.");
    /**
     * Bill still present at DFSS sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_DFSS_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7A29, "TRANSFER_JAM_DFSS_MEDIUM_REMAIN_AFTER_COUNT", "DFSS medium remaining after completion of count.");
    /**
     * Bill still present at BPS sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_BPS_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7A2A, "TRANSFER_JAM_BPS_MEDIUM_REMAIN_AFTER_COUNT", "BPS medium remaining after completion of count.");
    /**
     * Bill still present at DFSS sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_DFSS_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7A39, "TRANSFER_JAM_DFSS_MEDIUM_REMAIN_AFTER_CLEAN", "DFSS medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at BPS sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_BPS_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7A3A, "TRANSFER_JAM_BPS_MEDIUM_REMAIN_AFTER_CLEAN", "BPS medium remaining after completion of cleaning JAM.");
    /**
     * DFSS sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_DFSS_TURNED_ON_WITHOUT_BILL = new SystemError(0x7A49, "TRANSFER_JAM_DFSS_TURNED_ON_WITHOUT_BILL", "DFSS was turned on when there was no bill.");
    /**
     * Bill transport path stuck between DFSS and REJS
     */
    public static final SystemError TRANSFER_JAM_DFSS_REJS = new SystemError(0x7B01, "TRANSFER_JAM_DFSS_REJS", "JAM occurred between DFSS and REJS.");
    /**
     * REJS sensor turned on when there was no bill
     */
    public static final SystemError TRANSFER_JAM_REJS_TURNED_ON_WITHOUT_BILL = new SystemError(0x7B4B, "TRANSFER_JAM_REJS_TURNED_ON_WITHOUT_BILL", "REJS was turned on when there was no bill");
    /**
     * Bill transport path stuck between pool section and EJSF
     */
    public static final SystemError TRANSFER_JAM_POOL_EJSF = new SystemError(0x7C01, "TRANSFER_JAM_POOL_EJSF", "Jam occurred between pool section and EJSF.");
    /**
     * Bill transport path stuck between pool section and EJSR
     */
    public static final SystemError TRANSFER_JAM_POOL_EJSR = new SystemError(0x7C02, "TRANSFER_JAM_POOL_EJSR", "Jam occurred between pool section and EJSR.");
    /**
     * A bill was detected on EJSF and BRS2 at the same time while transporting.
     */
    public static final SystemError TRANSFER_JAM_EJSF_BRS2_IN_BILL_TRANSPORT = new SystemError(0x7C03, "TRANSFER_JAM_EJSF_BRS2_IN_BILL_TRANSPORT", "The bill was detected at the same time with EJSF and BRS2 while transporting the bill.");
    /**
     * A bill was detected on EJSF and BRS1 at the same time while transporting.
     */
    public static final SystemError TRANSFER_JAM_EJSF_BRS1_IN_BILL_TRANSPORT = new SystemError(0x7C04, "TRANSFER_JAM_EJSF_BRS1_IN_BILL_TRANSPORT", "The bill was detected at the same time with EJSF and BRS1 while transporting the bill.");
    /**
     * A bill was detected on EJSR and BRS3 at the same time while transporting.
     */
    public static final SystemError TRANSFER_JAM_EJSR_BRS3_IN_BILL_TRANSPORT = new SystemError(0x7C05, "TRANSFER_JAM_EJSR_BRS3_IN_BILL_TRANSPORT", "The bill was detected at the same time with EJSR and BRS3 while transporting the bill.");
    /**
     * A bill was detected on EJSR and BRS1 at the same time while transporting.
     */
    public static final SystemError TRANSFER_JAM_EJSR_BRS1_IN_BILL_TRANSPORT = new SystemError(0x7C06, "TRANSFER_JAM_EJSR_BRS1_IN_BILL_TRANSPORT", "The bill was detected at the same time with EJSR and BRS1 while transporting the bill.");
    /**
     * A bill was detected on EJSR and BRS2 at the same time while transporting.
     */
    public static final SystemError TRANSFER_JAM_EJSR_BRS2_IN_BILL_TRANSPORT = new SystemError(0x7C07, "TRANSFER_JAM_EJSR_BRS2_IN_BILL_TRANSPORT", "The bill was detected at the same time with EJSR and BRS2 while transporting the bill.");
    /**
     * Bill still present at EJSF sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_EJSF_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7C2C, "TRANSFER_JAM_EJSF_MEDIUM_REMAIN_AFTER_COUNT", "EJSF medium remaining after completion of count.");
    /**
     * Bill still present at EJSR sensor after completion of count
     */
    public static final SystemError TRANSFER_JAM_EJSR_MEDIUM_REMAIN_AFTER_COUNT = new SystemError(0x7C2D, "TRANSFER_JAM_EJSR_MEDIUM_REMAIN_AFTER_COUNT", "EJSR medium remaining after completion of count.");
    /**
     * Bill still present at EJSF sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_EJSF_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7C3C, "TRANSFER_JAM_EJSF_MEDIUM_REMAIN_AFTER_CLEAN", "EJSF medium remaining after completion of cleaning JAM.");
    /**
     * Bill still present at EJSR sensor after clearing a jam
     */
    public static final SystemError TRANSFER_JAM_EJSR_MEDIUM_REMAIN_AFTER_CLEAN = new SystemError(0x7C3D, "TRANSFER_JAM_EJSR_MEDIUM_REMAIN_AFTER_CLEAN", "EJSR medium remaining after completion of cleaning JAM.");
    /**
     * EJSF was turned on during transfer motor rotation before the mechanical
     * reset operation and feed operation of the bill count command.
     */
    public static final SystemError TRANSFER_JAM_EJSF_TURNED_ON_DURING_MOTOR_ROTATION = new SystemError(0x7C80, "TRANSFER_JAM_EJSF_TURNED_ON_DURING_MOTOR_ROTATION", "EJSF was turned on during transfer motor rotation before the mechanical reset operation and feed operation of the bill count command.");
    /**
     * EJSR was turned on during transfer motor rotation before the mechanical
     * reset operation and feed operation of the bill count command.
     */
    public static final SystemError TRANSFER_JAM_EJSR_TURNED_ON_DURING_MOTOR_ROTATION = new SystemError(0x7C81, "TRANSFER_JAM_EJSR_TURNED_ON_DURING_MOTOR_ROTATION", "EJSR was turned on during transfer motor rotation before the mechanical reset operation and feed operation of the bill count command.");
    /**
     * Bill transport path stuck between EJSF and pool section
     */
    public static final SystemError TRANSFER_JAM_EJSF_POOL = new SystemError(0x7D01, "TRANSFER_JAM_EJSF_POOL", "Jam occurred between EJSF and pool section.");
    /**
     * Bill transport path stuck between EJSR and pool section
     */
    public static final SystemError TRANSFER_JAM_EJSR_POOL = new SystemError(0x7D02, "TRANSFER_JAM_EJSR_POOL", "Jam occurred between EJSR and pool section.");
    /**
     * Bill transport path stuck between EJSR and pool section when retrieving
     * from front.
     */
    public static final SystemError TRANSFER_JAM_FRONT_RETRIEVAL = new SystemError(0x7D11, "TRANSFER_JAM_FRONT_RETRIEVAL", "Jam occurred between pool section and EJSR. (Front Retrieval)");
    /**
     * Bill transport path stuck between EJSF and pool section when retrieving
     * from rear side.
     */
    public static final SystemError TRANSFER_JAM_REAR_RETRIEVAL = new SystemError(0x7D12, "TRANSFER_JAM_REAR_RETRIEVAL", "Jam occurred between pool section and EJSF. (Rear Retrieval)");

    /**
     * Bill length was too long while vending it.
     */
    public static final SystemError BILL_CHECK_LONG_BILL = new SystemError(0x8200, "BILL_CHECK_LONG_BILL", "Long bill");
    /**
     * Bill length was too short while vending it.
     */
    public static final SystemError BILL_CHECK_SHORT_BILL = new SystemError(0x8300, "BILL_CHECK_SHORT_BILL", "Short bill");
    /**
     * Bill thickness was abnormal while vending it.
     */
    public static final SystemError BILL_CHECK_THICKNESS_ABNORMAL = new SystemError(0x8400, "BILL_CHECK_THICKNESS_ABNORMAL", "Thickness abnormal");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_1 = new SystemError(0x8501, "BILL_CHECK_WRONG_PICK_CASSETTE_1", "Pick from another safe. (1st cassette)");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_2 = new SystemError(0x8502, "BILL_CHECK_WRONG_PICK_CASSETTE_2", "Pick from another safe. (2nd cassette)");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_3 = new SystemError(0x8503, "BILL_CHECK_WRONG_PICK_CASSETTE_3", "Pick from another safe. (3rd cassette)");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_4 = new SystemError(0x8504, "BILL_CHECK_WRONG_PICK_CASSETTE_4", "Pick from another safe. (4th cassette)");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_5 = new SystemError(0x8505, "BILL_CHECK_WRONG_PICK_CASSETTE_5", "Pick from another safe. (5th cassette)");
    /**
     * The bill taken was not of the cassette we ordered.
     */
    public static final SystemError BILL_CHECK_WRONG_PICK_CASSETTE_6 = new SystemError(0x8506, "BILL_CHECK_WRONG_PICK_CASSETTE_6", "Pick from another safe. (6th cassette)");
    /**
     * Spacing between successively picked bills is too small.
     */
    public static final SystemError BILL_CHECK_ABNORMAL_PICK_SPACING = new SystemError(0x8600, "BILL_CHECK_ABNORMAL_PICK_SPACING", "Spacing between picking bills in less than the specified value.");
    /**
     * Count inconsistency.
     */
    public static final SystemError BILL_CHECK_COUNT_MISMATCH = new SystemError(0x8800, "BILL_CHECK_COUNT_MISMATCH", "Count inconsistency (Number of requested notes = number of notes identified as normal = number of notes that passed through BPS does not hold.)");
    /**
     * Count inconsistency, BPS was turned on when there was no bill.
     */
    public static final SystemError BILL_CHECK_COUNT_MISMATCH_BPS_TURNED_ON_WIHTOUT_BILL = new SystemError(0x8801, "BILL_CHECK_COUNT_MISMATCH_BPS_TURNED_ON_WIHTOUT_BILL", "Count inconsistency (BPS was turned ON when there was no bill.)");
    /**
     * Count mismatch, a medium passed through BPS while clearing a jam.
     */
    public static final SystemError BILL_CHECK_COUNT_MISMATCH_MEDIUM_PASSED_IN_CLEAN = new SystemError(0x8803, "BILL_CHECK_COUNT_MISMATCH_MEDIUM_PASSED_IN_CLEAN", "Count mismatch (Medium passed through BPS while clearing a jam.)");
    /**
     * xx: Data when judged erroneous (DFCS measured data)
     */
    public static final SystemError BILL_CHECK_POTENTIOMETER_ERROR = new SystemError(0x8900, "BILL_CHECK_POTENTIOMETER_ERROR", "Potentiometer error (xx: Data when judged erroneous (DFCS measured data))", false);

    /**
     * (Front) Shutter open error (SCSF does not change)
     */
    public static final SystemError FRONT_SHUTTER_OPEN_ERROR_SCSF = new SystemError(0xA100, "FRONT_SHUTTER_OPEN_ERROR_SCSF", "(Front) Shutter open error (SCSF does not change)");
    /**
     * (Front) Shutter open error (SOSF does not change)
     */
    public static final SystemError FRONT_SHUTTER_OPEN_ERROR_SOSF = new SystemError(0xA101, "FRONT_SHUTTER_OPEN_ERROR_SOSF", "(Front) Shutter open error (SOSF does not change)");
    /**
     * (Front) Shutter open error (Simultaneous sensor detection)
     */
    public static final SystemError FRONT_SHUTTER_OPEN_ERROR_SIMULTANEOUS_SENSOR_DETECT = new SystemError(0xA102, "FRONT_SHUTTER_OPEN_ERROR_SIMULTANEOUS_SENSOR_DETECT", "(Front) Shutter open error (Simultaneous sensor detection)");
    /**
     * (Front) Shutter close error (SOSF does not change)
     */
    public static final SystemError FRONT_SHUTTER_CLOSE_ERROR_SOSF = new SystemError(0xA200, "FRONT_SHUTTER_CLOSE_ERROR_SOSF", "(Front) Shutter close error (SOSF does not change)");
    /**
     * (Front) Shutter close error (SCSF does not change)
     */
    public static final SystemError FRONT_SHUTTER_CLOSE_ERROR_SCSF = new SystemError(0xA201, "FRONT_SHUTTER_CLOSE_ERROR_SCSF", "(Front) Shutter close error (SCSF does not change)");
    /**
     * (Front) Shutter close error (Simultaneous sensor detection)
     */
    public static final SystemError FRONT_SHUTTER_CLOSE_ERROR_SIMULTANEOUS_SENSOR_DETECT = new SystemError(0xA202, "FRONT_SHUTTER_CLOSE_ERROR_SIMULTANEOUS_SENSOR_DETECT", "(Front) Shutter close error (Simultaneous sensor detection)");
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError FRONT_EJECTION_NO_MEDIUM = new SystemError(0xA400, "FRONT_EJECTION_NO_MEDIUM", "(Front) No medium in the ejection section. (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError FRONT_OPEN_SHUTTER = new SystemError(0xA700, "FRONT_OPEN_SHUTTER", "(Front) Open shutter. (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * (Rear) Shutter open error (SCSR does not change)
     */
    public static final SystemError REAR_SHUTTER_OPEN_ERROR_SCSR = new SystemError(0xA900, "REAR_SHUTTER_OPEN_ERROR_SCSR", "(Rear) Shutter open error (SCSR does not change)");
    /**
     * (Rear) Shutter open error (SOSR does not change)
     */
    public static final SystemError REAR_SHUTTER_OPEN_ERROR_SOSR = new SystemError(0xA901, "REAR_SHUTTER_OPEN_ERROR_SOSR", "(Rear) Shutter open error (SOSR does not change)");
    /**
     * (Rear) Shutter open error (Simultaneous sensor detection)
     */
    public static final SystemError REAR_SHUTTER_OPEN_ERROR_SIMULTANEOUS_SENSOR_DETECT = new SystemError(0xA902, "REAR_SHUTTER_OPEN_ERROR_SIMULTANEOUS_SENSOR_DETECT", "(Rear) Shutter open error (Simultaneous sensor detection)");
    /**
     * (Rear) Shutter close error (SOSR does not change)
     */
    public static final SystemError REAR_SHUTTER_CLOSE_ERROR_SOSR = new SystemError(0xAA00, "REAR_SHUTTER_CLOSE_ERROR_SOSR", "(Rear) Shutter close error (SOSR does not change)");
    /**
     * (Rear) Shutter close error (SCSR does not change)
     */
    public static final SystemError REAR_SHUTTER_CLOSE_ERROR_SCSR = new SystemError(0xAA01, "REAR_SHUTTER_CLOSE_ERROR_SCSR", "(Rear) Shutter close error (SCSR does not change)");
    /**
     * (Rear) Shutter close error (Simultaneous sensor detection)
     */
    public static final SystemError REAR_SHUTTER_CLOSE_ERROR_SIMULTANEOUS_SENSOR_DETECT = new SystemError(0xAA02, "REAR_SHUTTER_CLOSE_ERROR_SIMULTANEOUS_SENSOR_DETECT", "(Rear) Shutter close error (Simultaneous sensor detection)");
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REAR_EJECTION_NO_MEDIUM = new SystemError(0xAC00, "REAR_EJECTION_NO_MEDIUM", "(Rear) No medium in the ejection section. (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REAR_OPEN_SHUTTER = new SystemError(0xAF00, "REAR_OPEN_SHUTTER", "(Rear) Open shutter. (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REJECT_BOX_OVERFLOW = new SystemError(0xB500, "REJECT_BOX_OVERFLOW", "Reject box was full (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError FRONT_CAPTURE_BOX_NO_SETUP = new SystemError(0xB800, "FRONT_CAPTURE_BOX_NO_SETUP", "(Front) Capture box (option) is no setup (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError FRONT_CAPTURE_BOX_NOT_SET = new SystemError(0xB900, "FRONT_CAPTURE_BOX_NOT_SET", "(Front) Capture box is no set (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError FRONT_CAPTURE_BOX_OVERFLOW = new SystemError(0xBA00, "FRONT_CAPTURE_BOX_OVERFLOW", "(Front) Capture box was full (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REAR_CAPTURE_BOX_NO_SETUP = new SystemError(0xBC00, "REAR_CAPTURE_BOX_NO_SETUP", "(Rear) Capture box (option) is no setup (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REAR_CAPTURE_BOX_NOT_SET = new SystemError(0xBD00, "REAR_CAPTURE_BOX_NOT_SET", "(Rear) Capture box is no set (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError REAR_CAPTURE_BOX_OVERFLOW = new SystemError(0xBE00, "REAR_CAPTURE_BOX_OVERFLOW", "(Rear) Capture box was full (XX: Data when judged erroneous (sensor port content))", false);

    /**
     * Received D level commands during RAS mode.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_D_LEVEL_COMMAND_IN_RAS_MODE = new SystemError(0xC000, "FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_D_LEVEL_COMMAND_IN_RAS_MODE", "Received D level command during RAS mode.");
    /**
     * Received 'LE' during executing a RAM program.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_LE_IN_RAM_PGM = new SystemError(0xC001, "FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_LE_IN_RAM_PGM", "Received 'LE' during executing RAM program.");
    /**
     * Received 'LE' before receiving 'LD'.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_LE_BEFORE_LD = new SystemError(0xC002, "FIRMWARE_DOWNLOAD_SEQUENCE_ERROR_RECEIVED_LE_BEFORE_LD", "Received 'LE' before receiving 'LD' command.");
    /**
     * After receiving the 'RT' command, there occured flaws in the download
     * program.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_LOSS_AFTER_RT = new SystemError(0xC100, "FIRMWARE_DOWNLOAD_DL_ERROR_LOSS_AFTER_RT", "After receiving the 'RT', a loss in the download program.");
    /**
     * Flash ROM write error.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_FLASH_ROM_WRITE = new SystemError(0xC101, "FIRMWARE_DOWNLOAD_DL_ERROR_FLASH_ROM_WRITE", "Flash ROM write error.");
    /**
     * Sum check error of program load.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_CHECKSUM = new SystemError(0xC102, "FIRMWARE_DOWNLOAD_DL_ERROR_CHECKSUM", "Sum check error of program load.");
    /**
     * After receiving the 'RT' command, a version error occurred.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_VERSION_ERROR_AFTER_RT = new SystemError(0xC103, "FIRMWARE_DOWNLOAD_DL_ERROR_VERSION_ERROR_AFTER_RT", "After receiving the 'RT', version error.");
    /**
     * Flash ROM erase error.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_FLASH_ROM_ERASE = new SystemError(0xC104, "FIRMWARE_DOWNLOAD_DL_ERROR_FLASH_ROM_ERASE", "Flash ROM erase error.");
    /**
     * File name error of control area format.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_FILENAME_CONTROL_AREA_FORMAT = new SystemError(0xC105, "FIRMWARE_DOWNLOAD_DL_ERROR_FILENAME_CONTROL_AREA_FORMAT", "File name error of control area format.");
    /**
     * Data size error of control area format.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_DATA_SIZE_CONTROL_AREA_FORMAT = new SystemError(0xC106, "FIRMWARE_DOWNLOAD_DL_ERROR_DATA_SIZE_CONTROL_AREA_FORMAT", "Data size error of control area format.");
    /**
     * BD received the command excluding 'RT', 'LD', and 'LE'.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_MISSING_COMMAND = new SystemError(0xC201, "FIRMWARE_DOWNLOAD_MISSING_COMMAND", "BD received the command excluding 'RT', 'LD', and 'LE'.");
    /**
     * D-Code is not '00'.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_HEADER_D_CODE = new SystemError(0xC301, "FIRMWARE_DOWNLOAD_DL_ERROR_HEADER_D_CODE", "Download header error. (D-Code is not '00')");
    /**
     * E-Code is not '1' or 'H'.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_HEADER_E_CODE = new SystemError(0xC302, "FIRMWARE_DOWNLOAD_DL_ERROR_HEADER_E_CODE", "Download header error. (E-Code is not '1' or 'H')");
    /**
     * Block number error.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_BLOCK_NUMBER = new SystemError(0xC303, "FIRMWARE_DOWNLOAD_DL_ERROR_BLOCK_NUMBER", "Block number error. (D-code is 'LD')");
    /**
     * Data length error.
     */
    public static final SystemError FIRMWARE_DOWNLOAD_DL_ERROR_DATA_LENGTH = new SystemError(0xC304, "FIRMWARE_DOWNLOAD_DL_ERROR_DATA_LENGTH", "Data length error.");

    /**
     * RAS command undefined.
     */
    public static final SystemError D_LEVEL_RAS_COMMAND_UNDEFINED = new SystemError(0xE000, "D_LEVEL_RAS_COMMAND_UNDEFINED", "RAS command undefined");
    /**
     * An attempt was made to execute a count system request, although no bill
     * information was registered.
     */
    public static final SystemError D_LEVEL_PARAMETER_NOT_REGISTERED = new SystemError(0xE100, "D_LEVEL_PARAMETER_NOT_REGISTERED", "An attempt was made to execute a count system request for device's initialization, although no bill information was registered.");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_1 = new SystemError(0xE401, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_1", "Bill information not provided. (1st cassette)");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_2 = new SystemError(0xE402, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_2", "Bill information not provided. (2nd cassette)");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_3 = new SystemError(0xE403, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_3", "Bill information not provided. (3rd cassette)");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_4 = new SystemError(0xE404, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_4", "Bill information not provided. (4th cassette)");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_5 = new SystemError(0xE405, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_5", "Bill information not provided. (5th cassette)");
    /**
     * Bill information not provided.
     */
    public static final SystemError D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_6 = new SystemError(0xE406, "D_LEVEL_BILL_INFO_NOT_SET_CASSETTE_6", "Bill information not provided. (6th cassette)");
    /**
     * Count sequence specification error.
     */
    public static final SystemError D_LEVEL_COUNT_SEQUENCE_SPEC_ERROR = new SystemError(0xE501, "D_LEVEL_COUNT_SEQUENCE_SPEC_ERROR", "Count sequence specification error");
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_COUNT_SPEC_ERROR_TOTAL_NUMBER_BILLS = new SystemError(0xE500, "D_LEVEL_COUNT_SPEC_ERROR_TOTAL_NUMBER_BILLS", "Specification error of total number of notes (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_COUNT_PARAMETER_ISO_CODE_ERROR = new SystemError(0xE600, "D_LEVEL_COUNT_PARAMETER_ISO_CODE_ERROR", "Parameter ISO code error (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_BILL_INFO_ERROR = new SystemError(0xE800, "D_LEVEL_BILL_INFO_ERROR", "Note length/thickness information error (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_BILL_PARAMETER_ERROR = new SystemError(0xEA00, "D_LEVEL_BILL_PARAMETER_ERROR", "Parameter error (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_FS_ERROR = new SystemError(0xEC00, "D_LEVEL_FS_ERROR", "FS error (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (error data)
     */
    public static final SystemError D_LEVEL_COMMAND_FORMAT_ERROR = new SystemError(0xEE00, "D_LEVEL_COMMAND_FORMAT_ERROR", "Command format error (xx: Data when judged erroneous (error data))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError D_LEVEL_COMMAND_EXECUTION_IMPOSSIBLE = new SystemError(0xEF00, "D_LEVEL_COMMAND_EXECUTION_IMPOSSIBLE", "Command execution is impossible. (Pool section is no setup) (XX: Data when judged erroneous (sensor port content))", false);

    /**
     * Over current error
     */
    public static final SystemError BD_CONTROLLER_OVER_CURRENT_ERROR = new SystemError(0xF100, "BD_CONTROLLER_OVER_CURRENT_ERROR", "Over current error");
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError BD_CONTROLLER_OPTION_SETUP_UNUSUAL = new SystemError(0xF200, "BD_CONTROLLER_OPTION_SETUP_UNUSUAL", "Option setup is unusual (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError BD_CONTROLLER_FRONT_OPTION_SETUP_UNUSUAL = new SystemError(0xF300, "BD_CONTROLLER_FRONT_OPTION_SETUP_UNUSUAL", "(Front) Option setup is unusual (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (sensor port content)
     */
    public static final SystemError BD_CONTROLLER_REAR_OPTION_SETUP_UNUSUAL = new SystemError(0xF400, "BD_CONTROLLER_REAR_OPTION_SETUP_UNUSUAL", "(Rear) Option setup is unusual (XX: Data when judged erroneous (sensor port content))", false);
    /**
     * xx: Data when judged erroneous (error sum)
     */
    public static final SystemError BD_CONTROLLER_LOG_DATA_CHECKSUM_ERROR = new SystemError(0xF600, "BD_CONTROLLER_LOG_DATA_CHECKSUM_ERROR", "Log data check sum error (xx: Data when judged erroneous (error sum))", false);
    /**
     * Sensor slice error occurred on FDLS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS1 = new SystemError(0xF801, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS1", "Sensor slice level error of FDLS1.");
    /**
     * Sensor slice error occurred on FDLS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS2 = new SystemError(0xF802, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS2", "Sensor slice level error of FDLS2.");
    /**
     * Sensor slice error occurred on FDLS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS3 = new SystemError(0xF803, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS3", "Sensor slice level error of FDLS3.");
    /**
     * Sensor slice error occurred on FDLS4.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS4 = new SystemError(0xF804, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS4", "Sensor slice level error of FDLS4.");
    /**
     * Sensor slice error occurred on FDLS5.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS5 = new SystemError(0xF805, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS5", "Sensor slice level error of FDLS5.");
    /**
     * Sensor slice error occurred on FDLS6.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS6 = new SystemError(0xF806, "BD_CONTROLLER_SENSOR_SLICE_ERROR_FDLS6", "Sensor slice level error of FDLS6.");
    /**
     * Sensor slice error occurred on DFSS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_DFSS = new SystemError(0xF807, "BD_CONTROLLER_SENSOR_SLICE_ERROR_DFSS", "Sensor slice level error of DFSS.");
    /**
     * Sensor slice error occurred on REJS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_REJS = new SystemError(0xF808, "BD_CONTROLLER_SENSOR_SLICE_ERROR_REJS", "Sensor slice level error of REJS.");
    /**
     * Sensor slice error occurred on BPS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_BPS = new SystemError(0xF809, "BD_CONTROLLER_SENSOR_SLICE_ERROR_BPS", "Sensor slice level error of BPS.");
    /**
     * Sensor slice error occurred on BRS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS1 = new SystemError(0xF80A, "BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS1", "Sensor slice level error of BRS1.");
    /**
     * Sensor slice error occurred on BRS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS2 = new SystemError(0xF80B, "BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS2", "Sensor slice level error of BRS2.");
    /**
     * Sensor slice error occurred on BRS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS3 = new SystemError(0xF80C, "BD_CONTROLLER_SENSOR_SLICE_ERROR_BRS3", "Sensor slice level error of BRS3.");
    /**
     * Sensor slice error occurred on EJSR.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_EJSR = new SystemError(0xF80D, "BD_CONTROLLER_SENSOR_SLICE_ERROR_EJSR", "Sensor slice level error of EJSR.");
    /**
     * Sensor slice error occurred on EJSF.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_EJSF = new SystemError(0xF80E, "BD_CONTROLLER_SENSOR_SLICE_ERROR_EJSF", "Sensor slice level error of EJSF.");
    /**
     * Sensor slice error occurred on BCS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_SLICE_ERROR_BCS = new SystemError(0xF80F, "BD_CONTROLLER_SENSOR_SLICE_ERROR_BCS", "Sensor slice level error of BCS (op).");
    /**
     * Sensor should be off on FDLS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS1 = new SystemError(0xF881, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS1", "Sensor-off check error of FDLS1.");
    /**
     * Sensor should be off on FDLS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS2 = new SystemError(0xF882, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS2", "Sensor-off check error of FDLS2.");
    /**
     * Sensor should be off on FDLS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS3 = new SystemError(0xF883, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS3", "Sensor-off check error of FDLS3.");
    /**
     * Sensor should be off on FDLS4.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS4 = new SystemError(0xF884, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS4", "Sensor-off check error of FDLS4.");
    /**
     * Sensor should be off on FDLS5.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS5 = new SystemError(0xF885, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS5", "Sensor-off check error of FDLS5.");
    /**
     * Sensor should be off on FDLS6.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS6 = new SystemError(0xF886, "BD_CONTROLLER_SENSOR_OFF_ERROR_FDLS6", "Sensor-off check error of FDLS6.");
    /**
     * Sensor should be off on DFSS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_DFSS = new SystemError(0xF887, "BD_CONTROLLER_SENSOR_OFF_ERROR_DFSS", "Sensor-off check error of DFSS.");
    /**
     * Sensor should be off on REJS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_REJS = new SystemError(0xF888, "BD_CONTROLLER_SENSOR_OFF_ERROR_REJS", "Sensor-off check error of REJS.");
    /**
     * Sensor should be off on BPS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_BPS = new SystemError(0xF889, "BD_CONTROLLER_SENSOR_OFF_ERROR_BPS", "Sensor-off check error of BPS.");
    /**
     * Sensor should be off on BRS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_BRS1 = new SystemError(0xF88A, "BD_CONTROLLER_SENSOR_OFF_ERROR_BRS1", "Sensor-off check error of BRS1.");
    /**
     * Sensor should be off on BRS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_BRS2 = new SystemError(0xF88B, "BD_CONTROLLER_SENSOR_OFF_ERROR_BRS2", "Sensor-off check error of BRS2.");
    /**
     * Sensor should be off on BRS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_BRS3 = new SystemError(0xF88C, "BD_CONTROLLER_SENSOR_OFF_ERROR_BRS3", "Sensor-off check error of BRS3.");
    /**
     * Sensor should be off on EJSR.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_EJSR = new SystemError(0xF88D, "BD_CONTROLLER_SENSOR_OFF_ERROR_EJSR", "Sensor-off check error of EJSR.");
    /**
     * Sensor should be off on EJSF.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_EJSF = new SystemError(0xF88E, "BD_CONTROLLER_SENSOR_OFF_ERROR_EJSF", "Sensor-off check error of EJSF.");
    /**
     * Sensor should be off on BCS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_OFF_ERROR_BCS = new SystemError(0xF88F, "BD_CONTROLLER_SENSOR_OFF_ERROR_BCS", "Sensor-off check error of BCS (op).");
    /**
     * Sensor should be on on FDLS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS1 = new SystemError(0xF8A1, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS1", "Sensor-on check error of FDLS1.");
    /**
     * Sensor should be on on FDLS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS2 = new SystemError(0xF8A2, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS2", "Sensor-on check error of FDLS2.");
    /**
     * Sensor should be on on FDLS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS3 = new SystemError(0xF8A3, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS3", "Sensor-on check error of FDLS3.");
    /**
     * Sensor should be on on FDLS4.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS4 = new SystemError(0xF8A4, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS4", "Sensor-on check error of FDLS4.");
    /**
     * Sensor should be on on FDLS5.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS5 = new SystemError(0xF8A5, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS5", "Sensor-on check error of FDLS5.");
    /**
     * Sensor should be on on FDLS6.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_FDLS6 = new SystemError(0xF8A6, "BD_CONTROLLER_SENSOR_ON_ERROR_FDLS6", "Sensor-on check error of FDLS6.");
    /**
     * Sensor should be on on DFSS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_DFSS = new SystemError(0xF8A7, "BD_CONTROLLER_SENSOR_ON_ERROR_DFSS", "Sensor-on check error of DFSS.");
    /**
     * Sensor should be on on REJS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_REJS = new SystemError(0xF8A8, "BD_CONTROLLER_SENSOR_ON_ERROR_REJS", "Sensor-on check error of REJS.");
    /**
     * Sensor should be on on BPS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_BPS = new SystemError(0xF8A9, "BD_CONTROLLER_SENSOR_ON_ERROR_BPS", "Sensor-on check error of BPS.");
    /**
     * Sensor should be on on BRS1.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_BRS1 = new SystemError(0xF8AA, "BD_CONTROLLER_SENSOR_ON_ERROR_BRS1", "Sensor-on check error of BRS1.");
    /**
     * Sensor should be on on BRS2.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_BRS2 = new SystemError(0xF8AB, "BD_CONTROLLER_SENSOR_ON_ERROR_BRS2", "Sensor-on check error of BRS2.");
    /**
     * Sensor should be on on BRS3.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_BRS3 = new SystemError(0xF8AC, "BD_CONTROLLER_SENSOR_ON_ERROR_BRS3", "Sensor-on check error of BRS3.");
    /**
     * Sensor should be on on EJSR.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_EJSR = new SystemError(0xF8AD, "BD_CONTROLLER_SENSOR_ON_ERROR_EJSR", "Sensor-on check error of EJSR.");
    /**
     * Sensor should be on on EJSF.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_EJSF = new SystemError(0xF8AE, "BD_CONTROLLER_SENSOR_ON_ERROR_EJSF", "Sensor-on check error of EJSF.");
    /**
     * Sensor should be on on BCS.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_ON_ERROR_BCS = new SystemError(0xF8AF, "BD_CONTROLLER_SENSOR_ON_ERROR_BCS", "Sensor-on check error of BCS (op).");
    /**
     * A DAC error detected when the sensor level is written.
     */
    public static final SystemError BD_CONTROLLER_SENSOR_LEVEL_WRITE_DAC_ERROR = new SystemError(0xF8F0, "BD_CONTROLLER_SENSOR_LEVEL_WRITE_DAC_ERROR", "Sensor level write DAC error.");
    /**
     * Illegal operation due to non-notification of data.
     */
    public static final SystemError BD_CONTROLLER_ILLEGAL_OPERATION = new SystemError(0xFC00, "BD_CONTROLLER_ILLEGAL_OPERATION", "Illegal operation due to non-notification of data.");
    /**
     * Occurs if power off during count.
     */
    public static final SystemError BD_CONTROLLER_POWER_OFF_DURING_COUNT = new SystemError(0xFD00, "BD_CONTROLLER_POWER_OFF_DURING_COUNT", "Power off during count");

    /**
     * Private constructor.
     *
     * @see #getInstance(int, byte[], byte[])
     */
    private SystemError(int errorCode, String name, String description) {
        // The three-argument form is always fixed: the description is kept verbatim, and the entry
        // matches only its exact code.
        this(errorCode, name, description, true);
    }

    /**
     * Private constructor.
     *
     * @see #getInstance(int, byte[], byte[])
     */
    private SystemError(int errorCode, String name, String description, byte[] errorRegister, byte[] errorAddress) throws DalException {
        this(errorCode, name, description, true);
        setErrorRegister(errorRegister);
        setErrorAddress(errorAddress);
    }

    /**
     * Private constructor.
     *
     * @see #getInstance(int, byte[], byte[])
     */
    private SystemError(int errorCode, String name, String description, boolean isFixed) {
        // errorCode must be assigned before the semi-fixed branch below, because
        // getErrorCodeHexString reads it.
        this.errorCode = errorCode;
        this.name = name;
        // Constants built with isFixed false are semi-fixed. Their low byte carries data instead
        // of identifying the error, and getInstance maps any low byte of their high byte back to
        // them.
        if (!isFixed) {
            // The suffix takes the hex text from its fifth character on, and it is computed once,
            // from the code being registered. The constants are registered with a zero low byte;
            // getInstance registers an instance of its own for each data byte received.
            this.description = description + ", xx=" + getErrorCodeHexString().substring(4);
        } else {
            this.description = description;
        }
        // getInstance reads this flag to decide whether the entry may stand for codes with other
        // low bytes.
        this.isErrorCodeFixed = isFixed;
        // Every constructor call registers its instance here, including the unknown errors built
        // in getInstance, so the map keeps growing at run time. A later registration with the same
        // code replaces the earlier entry. Static fields initialize in textual order, so the map
        // field has to stay declared above the first constant; otherwise this put would run
        // against a null map while the constants are being built.
        errorEnumeration.put(errorCode, this);
    }

    /**
     * Sets the error register of this system error. The parameter
     * errorRegister is a 6 bytes array, each byte is a bit register for check
     * status of several sub systems.
     *
     * @param errorRegister The six bytes array of error register.
     * @throws DalException if errorRegister is null or not six bytes long
     */
    public void setErrorRegister(byte[] errorRegister) throws DalException {
        // Both checks throw DalException with code 100 before anything is stored, so a rejected
        // call leaves the previous register in place.
        if (errorRegister == null) {
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call SystemError.setErrorRegister(..): errorRegister cannot be null!");
        }
        if (errorRegister.length != ERROR_REGISTER_LENGTH) {
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call SystemError.setErrorRegister(..): Wrong length for errorRegister! Should be " + ERROR_REGISTER_LENGTH + ", but has " + errorRegister.length + "!");
        }
        // The array is kept by reference, not copied. The caller must not reuse or change it
        // afterwards, since the instance is usually a shared constant.
        this.errorRegister = errorRegister;
    }

    /**
     * Sets the error address of this system error. The parameter errorAddress
     * is a 4 bytes array.
     *
     * @param errorAddress The four bytes array of error address.
     * @throws DalException if errorAddress is null or not four bytes long
     */
    public void setErrorAddress(byte[] errorAddress) throws DalException {
        // Both checks throw DalException with code 100 before anything is stored, so a rejected
        // call leaves the previous address in place.
        if (errorAddress == null) {
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call SystemError.setErrorAddress(..): errorAddress cannot be null!");
        }
        if (errorAddress.length != ERROR_ADDRESS_LENGTH) {
            throw new DalException(DalException.ERROR_ARGUMENT, "Cannot call SystemError.setErrorAddress(..): Wrong length for errorAddress! Should be " + ERROR_ADDRESS_LENGTH + ", but has " + errorAddress.length + "!");
        }
        // Kept by reference like the register, so later changes to the caller's array show through
        // this shared instance.
        this.errorAddress = errorAddress;
    }

    /**
     * Returns the SystemError instance specified by the given parameters.
     * @param errorCode Two bytes error code
     * @param errorRegister Six bytes error register
     * @param errorAddress Four bytes error address
     * @throws DalException if errorRegister or errorAddress is null or has a wrong length
     * @return The enumerated SystemError instance
     */
    public static final SystemError getInstance(int errorCode, byte[] errorRegister, byte[] errorAddress) throws DalException {
        SystemError ret = null;
        // Only codes that fit in 16 bits take part in the lookup. The range is checked on the raw
        // int, before any masking.
        if (errorCode >= 0x0000 && errorCode <= 0xffff) {
            // The exact match is tried first, so a code listed with its own low byte wins over a
            // semi-fixed family that shares its high byte. For example, 0xE501 yields
            // D_LEVEL_COUNT_SEQUENCE_SPEC_ERROR even though 0xE500 is semi-fixed. Unknown and
            // semi-fixed codes seen before are also found here, because they were registered when
            // they were first created.
            ret = errorEnumeration.get(errorCode);
            if (ret == null) {
                // Semi-fixed errors are registered with a zero low byte
                int semiMajor = getSemiMajor(errorCode);
                // The semi-major is at most 0xFF, so the result lies in 0x0000..0xFF00 with a zero
                // low byte. Example: 0x52A3 gives 0x5200, which is BILL_POOL_NO_BILL.
                int newErrorCode = 0xffff & (semiMajor<<8);
                // This lookup uses the same map, so an unknown error registered earlier with a
                // zero low byte can also be found here. Such an entry counts as fixed, so it never
                // absorbs other codes.
                SystemError familyError = errorEnumeration.get(newErrorCode);
                // Only a semi-fixed entry may stand for codes with other low bytes. 0x1234 maps to
                // 0x1200, but CASSETTE_1_NO_DIAG_DATA is fixed, so 0x1234 becomes an unknown error
                // instead of being reported as missing diagnosis data.
                if (familyError != null && !familyError.isErrorCodeFixed) {
                    // The received code gets a semi-fixed instance of its own, registered like an
                    // unknown error, so getErrorCode and the description's data suffix show the
                    // low byte that was actually received. Name and description come from the
                    // family's constant, without its zero-byte suffix.
                    String familyDescription = familyError.description;
                    ret = new SystemError(errorCode, familyError.name,
                            familyDescription.substring(0, familyDescription.lastIndexOf(", xx=")), false);
                } else {
                    // Name and description are both "UnknownSystemError(0x" plus the unpadded
                    // upper-case hex code. For example, 0x00AB gives "UnknownSystemError(0xAB)".
                    // The constructor registers the new instance, so the next call with this code
                    // returns it from the exact lookup above.
                    ret = new SystemError(errorCode, "UnknownSystemError(0x"+Integer.toHexString(errorCode).toUpperCase()+")", "UnknownSystemError(0x"+Integer.toHexString(errorCode).toUpperCase()+")");
                }
            }
        } else {
            // Codes outside 0..0xFFFF skip the lookup. Each call therefore builds a fresh instance
            // and replaces the map entry under the raw code. A negative code prints as eight hex
            // digits, e.g. -1 gives "UnknownSystemError(0xFFFFFFFF)".
            ret = new SystemError(errorCode, "UnknownSystemError(0x"+Integer.toHexString(errorCode).toUpperCase()+")", "UnknownSystemError(0x"+Integer.toHexString(errorCode).toUpperCase()+")");
        }
        // The returned instance is usually a shared constant, so these two calls overwrite the
        // register and address seen by every other holder of it. They run after any new unknown
        // instance has already been registered, so a DalException here still leaves that entry in
        // the map. If only the address is rejected, the register has already been replaced.
        ret.setErrorRegister(errorRegister);
        ret.setErrorAddress(errorAddress);
        return ret;
    }

    /**
     * Returns the two bytes length error code of this enumerated system error.
     * @return Two bytes errorCode
     */
    public int getErrorCode() {
        // Only the low 16 bits are returned. For an out-of-range code such as 0x12345 this gives
        // 0x2345, which differs from the stored code and from the hex text in the unknown error's
        // name.
        return errorCode & 0xffff;
    }

    /**
     * Returns the hex string representation of the two bytes error code.
     * @return The error code as hex string
     * @see #getErrorCode()
     */
    public String getErrorCodeHexString() {
        // Uses the same 16-bit mask as getErrorCode, so the hex text always describes the masked
        // value.
        return Utils.intToHexString(errorCode & 0xffff);
    }

    /**
     * Returns the corresponding description of this enumerated system error.
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the <code>SubSystem</code> this error belongs to, determined by
     * the semi-major part of the error code. If the semi-major part is not
     * known, the returned type is <code>SubSystem.UNKNOWN</code>.
     *
     * @return The matched <code>SubSystem</code> enumerated instance
     */
    public SubSystem getSubSystem() {
        // The sub system depends only on bits 8 to 15 of the code; the low byte and any bits above
        // 15 are ignored. Example: 0x7C2C has semi-major 0x7C and maps to TRANSFER_SECTION, and
        // 0x31000 has semi-major 0x10 and maps to CASSETTE_1_SECTION. This table does not depend
        // on the constants: no constant here uses 0x03 or 0x04, yet an unknown error with such a
        // high byte is still classified as SYSTEM_DOWN.
        switch(getSemiMajor(errorCode)) {

            // SYSTEM DOWN
            case 0x03:
            case 0x04:
                return SubSystem.SYSTEM_DOWN;

            // CASSETTES (1~8)
            case 0x10:
            // All cassette codes share one layout. The high nibble of the semi-major selects
            // cassettes 1 to 4. Low nibbles 0, 1, 2 and 8 match the absent, empty,
            // diagnosis/denomination and pick-error constants of that cassette.
            case 0x11:
            case 0x12:
            case 0x18:
                return SubSystem.CASSETTE_1_SECTION;
            // Setting bit 0x04 of the semi-major moves to the cassette four places higher. So
            // 0x14, 0x15, 0x16 and 0x1C belong to cassette 5, just as 0x10, 0x11, 0x12 and 0x18
            // belong to cassette 1. The same holds for 2/6, 3/7 and 4/8, and the pairs have to
            // stay in step when a case is added.
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x1C:
                return SubSystem.CASSETTE_5_SECTION;
            case 0x20:
            case 0x21:
            case 0x22:
            case 0x28:
                return SubSystem.CASSETTE_2_SECTION;
            case 0x24:
            case 0x25:
            case 0x26:
            case 0x2C:
                return SubSystem.CASSETTE_6_SECTION;
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x38:
                return SubSystem.CASSETTE_3_SECTION;
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x3C:
                return SubSystem.CASSETTE_7_SECTION;
            case 0x40:
            case 0x41:
            case 0x42:
            case 0x48:
                return SubSystem.CASSETTE_4_SECTION;
            case 0x44:
            case 0x45:
            case 0x46:
            case 0x4C:
                return SubSystem.CASSETTE_8_SECTION;

            // BILL POOL
            case 0x50:
            case 0x51:
            case 0x52:
                return SubSystem.BILL_POOL_SECTION;

            // TRANSFER
            case 0x70:
            case 0x76:
            case 0x78:
            case 0x7A:
            case 0x7B:
            case 0x7C:
            case 0x7D:
                return SubSystem.TRANSFER_SECTION;

            // BILL CHECK
            case 0x82:
            case 0x83:
            case 0x84:
            case 0x85:
            case 0x86:
            case 0x88:
            case 0x89:
                return SubSystem.BILL_CHECK_SECTION;

            // EJECTION/SHUTTER
            case 0xA1:
            case 0xA2:
            case 0xA4:
            case 0xA7:
            case 0xA9:
            case 0xAA:
            case 0xAC:
            case 0xAF:
                // Rear shutter and ejection codes are the front ones with 0x08 added to the
                // semi-major: 0xA1 to 0xA9, 0xA2 to 0xAA, 0xA4 to 0xAC and 0xA7 to 0xAF.
                return SubSystem.EJECTION_SHUTTER_SECTION;

            // REJECTION/CAPTURE BOX
            case 0xB5:
            case 0xB8:
            case 0xB9:
            case 0xBA:
            case 0xBC:
            case 0xBD:
            case 0xBE:
                // 0xB5 is the reject box. 0xB8 to 0xBA are the front capture box and 0xBC to 0xBE
                // the rear one, in the same order: no setup, not set, overflow.
                return SubSystem.REJECTION_CAPTURE_BOX_SECTION;

            // FIRMWARE DOWNLOAD
            case 0xC0:
            case 0xC1:
            case 0xC2:
            case 0xC3:
                return SubSystem.FIRMWARE_DOWNLOAD;

            // D-LEVEL
            case 0xE0:
            case 0xE1:
            case 0xE4:
            case 0xE5:
            case 0xE6:
            case 0xE8:
            case 0xEA:
            case 0xEC:
            case 0xEE:
            case 0xEF:
                return SubSystem.D_LEVEL;

            // BD CONTROLLER
            case 0xF1:
            case 0xF2:
            case 0xF3:
            case 0xF4:
            case 0xF6:
            case 0xF8:
            case 0xFC:
            case 0xFD:
                return SubSystem.BD_CONTROLLER;

            // Every semi-major not listed above falls here, including gaps inside a group such as
            // 0x71 or 0x87.
            default:
                return SubSystem.UNKNOWN;
        }
    }

    /**
     * Returns the detailed error register depending on what specific error has
     * occurred. May return <code>null</code> if no error register has been set.
     * @return Array with six bytes from the error message.
     */
    public byte[] getErrorRegister() {
        // The stored array itself is returned, not a copy, so changes made by the caller reach
        // this shared instance. It stays null for a constant that has never been returned by
        // getInstance.
        return errorRegister;
    }

    /**
     * Returns the four bytes detailed information about the error itself. This
     * information is normally only needed for sophisticated problems.
     * @return Array with four bytes from the error message.
     */
    public byte[] getErrorAddress() {
        // The stored array itself is returned, not a copy. It stays null for a constant that has
        // never been returned by getInstance or passed to setErrorAddress.
        return errorAddress;
    }

    /**
     * Indicates if this error relates to any JAM error, based on the first
     * byte of the error register.
     * @return Returns <code>true</code> if it is a JAM error
     */
    public boolean isJamError() {
        // Only bit 0x02 of the first register byte is tested. The register must have been set
        // first, which getInstance always does; on a constant that never went through getInstance
        // the field is still null. On a shared instance the answer reflects the register from the
        // most recent getInstance call.
        return (errorRegister[0] & 0x02) == 0x02;
    }

    /**
     * Decide whether two instances of <code>SystemError</code> equal. Here it
     * compares only the declared error code value.
     * @return The result of comparation.
     */
    @Override
    public boolean equals(Object obj) {
        // Only the error code is compared; register, address, name and description are ignored.
        // Results of getInstance for one semi-fixed family compare equal only for the same data
        // byte.
        if (obj != null && obj instanceof SystemError) {
            if(((SystemError)obj).getErrorCode() == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * A brief description of this SystemError instance.
     */
    @Override
    public String toString() {
        // Returns the name only. For a semi-fixed error the data suffix is in the description, not
        // here.
        return name;
    }

    /**
     * Get the semi-major part of the errorCode.
     * @return The semi-major part of the errorCode
     */
    private static int getSemiMajor(int errorCode) {
        // An arithmetic shift followed by the mask keeps exactly bits 8 to 15. Example: 0x7C2C
        // gives 0x7C, and -1 gives 0xFF because the mask removes the sign bits.
        return 0xff & (errorCode >> 8);
    }
}
