/*
 * Stand-in for the KuaiShou monitor SDK's OAIDProxy (com.kwai.monitor.log, not served by any
 * registry): the app hands the SDK its OAID through it.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
