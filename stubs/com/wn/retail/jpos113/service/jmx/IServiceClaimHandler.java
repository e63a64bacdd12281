package com.wn.retail.jpos113.service.jmx;

/**
 * Replacement for the JavaPOS base library's service claim handler type (the library cannot be
 * had); the service only hands it on.
 */
public interface IServiceClaimHandler {
}
