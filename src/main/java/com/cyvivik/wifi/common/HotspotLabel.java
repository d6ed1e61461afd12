/*
 * Fixed set of categories a hotspot can be labelled with.
 */
package com.cyvivik.wifi.common;

public enum HotspotLabel {
    HOME,
    WORK,
    OTHER
}
