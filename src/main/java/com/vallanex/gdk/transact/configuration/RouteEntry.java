/*
 * Match condition: the request value looked up by name must be among values.
 */
package com.vallanex.gdk.transact.configuration;

import java.util.List;

public class RouteEntry {

    public String name;
    public List<String> values;
}
