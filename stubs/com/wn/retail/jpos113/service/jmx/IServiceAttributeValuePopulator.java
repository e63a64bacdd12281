package com.wn.retail.jpos113.service.jmx;

/**
 * Replacement for the JavaPOS base library's MBean attribute populator (the library cannot be
 * had): the JavaPOS attributes every service reports.
 */
public interface IServiceAttributeValuePopulator {

    void populateJavaPosState(int newValue);

    void populateJavaPosPowerState(int newValue);

    void populateJavaPosDeviceServiceVersion(int newValue);
}
