/*
 * Template node of an XML tree, loaded from JSON, that is filled from a parsed DOM element.
 * parseElement sets each attribute's value and the node's first-child text. Then, for each child
 * template, it looks up matching descendants, fills the template from the first match and appends
 * a clone for every further match.
 */
package com.vallanex.gdk.gsd.Tags;

import com.vallanex.gdk.gsd.Rules.XmlRule;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlTag {
public String tagName;
public String className;
public String tagText;
public String actualTagValue;
public String listObject;
public XmlRule xmlRule;

public List<XmlAttribute> attributes;
public List<XmlTag> xmlTags;

/**
 * The attribute and child lists are new lists holding the same objects as this tag's, while
 * xmlRule is cloned.
 */
public XmlTag clone(){
    XmlTag tag = new XmlTag();
    tag.tagName = tagName;
    tag.tagText = tagText;
    tag.actualTagValue = actualTagValue;
    tag.className = className;
    tag.listObject = listObject;
    if(attributes != null){
        tag.attributes = new ArrayList<XmlAttribute>();
        tag.attributes.addAll(attributes);
    }
    if(xmlTags != null){
        tag.xmlTags = new ArrayList<XmlTag>();
        tag.xmlTags.addAll(xmlTags);
    }
    tag.xmlRule = xmlRule.clone();
    return tag;

}

public void parseElement(Element element){
    if(element != null){
        if(attributes != null && attributes.size() > 0){
            for(XmlAttribute attribute : attributes){
                attribute.parseElement(element);
            }
        }
        if(element.getFirstChild() != null) {
            actualTagValue = element.getFirstChild().getNodeValue();
        }
        if(xmlTags != null && xmlTags.size() > 0){
            // iterate over a copy, as clones for repeated elements are appended to xmlTags
            for(XmlTag tmpl : new ArrayList<XmlTag>(xmlTags)){
                // getElementsByTagName searches all descendants, not only direct children.
                NodeList nodeList = element.getElementsByTagName(tmpl.tagName);
                if(nodeList != null && nodeList.getLength() > 0){
                    tmpl.parseElement((Element)nodeList.item(0));
                    if(nodeList.getLength() > 1){
                        for(int i=1; i<nodeList.getLength(); i++){
                            // With three matching elements the template takes the first, and two
                            // clones, added after the existing templates, take the rest.
                            XmlTag temp = tmpl.clone();
                            temp.parseElement((Element)nodeList.item(i));
                            xmlTags.add(temp);
                        }
                    }
                }
            }
        }
    }
}
}
