/*
 * Gateway target for a route: the endpoint URL, content types and template names used to send it.
 */
package com.vallanex.gdk.transact.configuration;

public class GwRoute {

    public String url;
    public String requestContentType;
    public String responseContentType;
    public String requestTemplateName;
    public String responseTemplateName;


}
