/*
 * Defines a closed set of named device sections as constants of one final class. Because the
 * constructor is private, the constants listed here are the only instances, and since equals is
 * not overridden, two references are equal only when they are the same constant.
 */
package com.wn.retail.dal.f53.data;

public final class SubSystem
{
    public final static SubSystem SYSTEM_DOWN = new SubSystem("SYSTEM_DOWN");

    /**
     * One constant per cassette section, numbered 1 through 8.
     */
    public final static SubSystem CASSETTE_1_SECTION = new SubSystem("CASSETTE_1_SECTION");

    public final static SubSystem CASSETTE_2_SECTION = new SubSystem("CASSETTE_2_SECTION");

    public final static SubSystem CASSETTE_3_SECTION = new SubSystem("CASSETTE_3_SECTION");

    public final static SubSystem CASSETTE_4_SECTION = new SubSystem("CASSETTE_4_SECTION");

    public final static SubSystem CASSETTE_5_SECTION = new SubSystem("CASSETTE_5_SECTION");

    public final static SubSystem CASSETTE_6_SECTION = new SubSystem("CASSETTE_6_SECTION");

    public final static SubSystem CASSETTE_7_SECTION = new SubSystem("CASSETTE_7_SECTION");

    public final static SubSystem CASSETTE_8_SECTION = new SubSystem("CASSETTE_8_SECTION");

    public final static SubSystem BILL_POOL_SECTION = new SubSystem("BILL_POOL_SECTION");

    public final static SubSystem TRANSFER_SECTION = new SubSystem("TRANSFER_SECTION");

	public final static SubSystem BILL_CHECK_SECTION = new SubSystem("BILL_CHECK_SECTION");

    public final static SubSystem EJECTION_SHUTTER_SECTION = new SubSystem("EJECTION_SHUTTER_SECTION");

    public final static SubSystem REJECTION_CAPTURE_BOX_SECTION = new SubSystem("REJECTION_CAPTURE_BOX_SECTION");

	public final static SubSystem FIRMWARE_DOWNLOAD = new SubSystem("FIRMWARE_DOWNLOAD");
    
    public final static SubSystem D_LEVEL = new SubSystem("D_LEVEL");

    public final static SubSystem BD_CONTROLLER = new SubSystem("BD_CONTROLLER");

    public final static SubSystem UNKNOWN = new SubSystem("UNKNOWN");
    
    /**
     * Set once by the constructor and never changed; each constant stores the same text as its
     * field name.
     */
    private String name;
    
    /**
     * Private, so no code outside this class can create further instances.
     */
    private SubSystem(String name)
    {
        this.name = name;
    }
    
    
    @Override
    public String toString()
    {
        // For example, CASSETTE_3_SECTION.toString() returns "CASSETTE_3_SECTION".
        return name;
    }
}
