package com.wn.retail.jpos113.service.jmx;

import java.util.Map;

/**
 * Replacement for the JavaPOS base library's MBean attribute populator of the F53 note dispenser
 * (the library cannot be had): the attributes the F53 service reports.
 */
@SuppressWarnings("rawtypes")
public interface IServiceAttributeValuePopulatorCashChangerF53 extends IServiceAttributeValuePopulator {

    void populateNumberOfCassettes(int numberOfCassettes);

    void populateCassetteStatus(int cassetteIndex, Map attributes);

    void populateBillsPresenceAtExitTrayChanged(boolean billsArePresent);

    void populateCassetteStatusChanged(int cassetteIndex, String status, Map devStatus);

    void populateCassetteLevelStatusChanged(int cassetteIndex, String status);

    void populateStatisticalInformationChanged(Map devStatus);

    void populateDeviceErrorOccurred(int systemError);

    void populateDispenseOccurred();

    void populateBillEjectionOrRejectionOccurredAfterInitialization(String description);

    void populateErrorRegisterChanged(String errorRegister);
}
