/*
 * Holds an attribute's XML name, its template value, and the value read by that name from a parsed
 * element.
 */
package com.vallanex.gdk.gsd.Tags;

import com.vallanex.gdk.gsd.Rules.XmlRule;

import org.w3c.dom.Element;

public class XmlAttribute {
public String name;
public String value;
public String actualValue;
public XmlRule xmlRule;

public void parseElement(Element element){
    if(element != null){
        actualValue =element.getAttribute(name);
    }
}
}
