/*
 * Builds a routing table from JSON by Gson field mapping. Null input returns null. TransactEngine
 * takes the first route in the list whose entries all match.
 */
package com.vallanex.gdk.transact.configuration;

import com.google.gson.Gson;

import java.util.List;

public class RoutingTable {

    public String description;
    public List<Route> routes;

    public static RoutingTable getInstanceFromJson(String jsonStr) {
        RoutingTable tableInstance = null;

        if (jsonStr != null) {
            Gson gson = new Gson();
            tableInstance = gson.fromJson(jsonStr, RoutingTable.class);
        }

        return tableInstance;
    }
}
