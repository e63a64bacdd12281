package com.wn.retail.jpos113.service.jmx;

/**
 * Replacement for the JavaPOS base library's populator factory (the library cannot be had): it
 * creates the configured populator class when that class is on the class path.
 */
public final class ServiceAttributeValuePopulatorFactory {

    private static final ServiceAttributeValuePopulatorFactory FACTORY = new ServiceAttributeValuePopulatorFactory();

    public static ServiceAttributeValuePopulatorFactory getFactory() {
        return FACTORY;
    }

    /**
     * @return a new instance of the class mBeanClass (its constructor takes the claim handler, the
     *         service's simple name and the logical name), or null if it cannot be created
     */
    public IServiceAttributeValuePopulator createServiceAttributeValuePopulator(String mBeanClass, IServiceClaimHandler handler,
            String serviceSimpleName, String logicalName) {
        try {
            return (IServiceAttributeValuePopulator) Class.forName(mBeanClass)
                    .getConstructor(IServiceClaimHandler.class, String.class, String.class).newInstance(handler, serviceSimpleName, logicalName);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public void disposeServiceAttributeValuePopulator(IServiceAttributeValuePopulator populator) {
    }
}
