package com.wn.retail.jpos113;

import jpos.config.JposEntry;

/**
 * Replacement for the JavaPOS base library's service configuration (the library cannot be had):
 * the JposEntry of the opened logical device.
 */
public class OSServiceConfiguration {

    private final JposEntry entry;

    public OSServiceConfiguration(JposEntry entry) {
        this.entry = entry;
    }

    public JposEntry getJposEntry() {
        return entry;
    }

    /** @return the property as String, or null if the entry has none of that name */
    public String getValue(String key) {
        Object value = entry.getPropertyValue(key);
        return value == null ? null : value.toString();
    }

    /** @return the property as boolean, or def if the entry has none of that name */
    public boolean getOptionalValue(String key, boolean def) {
        String value = getValue(key);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }
}
