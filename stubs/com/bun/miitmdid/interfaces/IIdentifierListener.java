/*
 * Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid.interfaces, not served by
 * any registry): answered once with the device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean idSupported, IdSupplier idSupplier);
}
