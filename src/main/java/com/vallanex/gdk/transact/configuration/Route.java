/*
 * One routing rule: every entry must match a request for this gwRoute to be chosen.
 */
package com.vallanex.gdk.transact.configuration;

import java.util.List;

public class Route {

    public List<String> cardType;
    public List<String> transactionType;
    public List<String> entryMode;
    public List<RouteEntry> routeEntries;
    public GwRoute gwRoute;

}
