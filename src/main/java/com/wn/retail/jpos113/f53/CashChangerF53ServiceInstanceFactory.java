package com.wn.retail.jpos113.f53;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Creates the service named by the JavaPOS entry's "serviceClass" (e.g. {@link CashChangerF53}) for the
 * JavaPOS library; jpos.xml names this class as the entry's factoryClass.
 */
public final class CashChangerF53ServiceInstanceFactory implements JposServiceInstanceFactory {

    /** {@inheritDoc} */
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException
    {
        String serviceClass = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
        try {
            return (JposServiceInstance) Class.forName(serviceClass).getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "cannot create service '" + serviceClass + "' for '" + logicalName + "'", e);
        }
    }
}
