package com.wn.retail.jpos113.service.jmx;

/**
 * Replacement for the JavaPOS base library's interface of a service that management tools may
 * claim (the library cannot be had).
 */
public interface IServiceClaimable {

    void enableServiceClaimingFunctionality();

    IServiceClaimHandler serviceClaimHandler();

    String[] methodListNotNeedingClaim();
}
