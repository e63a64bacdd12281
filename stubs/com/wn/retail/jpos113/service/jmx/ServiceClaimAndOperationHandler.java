package com.wn.retail.jpos113.service.jmx;

/**
 * Replacement for the JavaPOS base library's claim handler (the library cannot be had); nothing
 * here claims services through it.
 */
public class ServiceClaimAndOperationHandler implements IServiceClaimHandler {

    public static ServiceClaimAndOperationHandler createServiceClaimAndOperationHandler(IServiceClaimable service) {
        return new ServiceClaimAndOperationHandler();
    }
}
