/*
 * Holds a bare list of route entries.
 */
package com.vallanex.gdk.transact.configuration;

import java.util.List;

public class RouteEntries {
    public List<RouteEntry> routeEntries;
}
