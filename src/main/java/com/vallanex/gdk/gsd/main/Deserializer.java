/*
 * Fills an object's String fields from an XML response using a JSON template held in a raw
 * resource. The template is read with Gson into an XmlTag tree and filled from the response's DOM
 * root. The tree is then walked depth-first, so each tag's text and each attribute's value go by
 * reflection into the field the template names. The object passed in is changed in place and
 * returned; if the response is empty or its XML does not parse, it comes back untouched.
 */
package com.vallanex.gdk.gsd.main;

import android.content.Context;

import com.vallanex.gdk.gsd.Tags.XmlAttribute;
import com.vallanex.gdk.gsd.Tags.XmlTag;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Deserializer<T> extends SerDes {
    private static String TAG = "Deserializer";
    private Context context;
    private String templateName;

    public Deserializer(Context context, String templateName) {
        super(context);
        this.context = context;
        this.templateName = templateName;
    }

    /**
     * The template is read and parsed on every call, so each response fills a fresh tree with no
     * values or clones left from earlier calls.
     */
    public T parseResponse(String response, String format, T type) {
        String xmlString = getJsonTextFromResource(templateName);
        Gson gson = new Gson();
        XmlTag template = gson.fromJson(xmlString, XmlTag.class);
        return (T) parseResponse(response, template, type);
    }

    public Object parseResponse(String response, XmlTag template, Object type) {
        if (isNotNullOrNotEmpty(response) && template != null) {
            // Tabs become spaces and CR and LF are dropped; spaces between tags remain, so an
            // element's first child can still be a whitespace text node.
            String actualResponse= response.replace("\t"," ").replace("\n","").replace("\r","");
            Element root = getRootElement(actualResponse);
            if (root != null) {
                template.parseElement(root);
                type = getResponseObjectFromTemplateValues(template, type);
            }
        }
        return type;
    }

    public Element getRootElement(String response) {
        Element root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of parsed responses
            try {
                // All three features share one try, so if one is rejected the ones after it are
                // not set.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException featureEx) {
                // parser does not support these features
            }
            Document doc = factory.
                    newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes()));
            if (doc != null) {
                root = doc.getDocumentElement();
                // normalize merges adjacent text nodes, so a first-child read gets the whole text
                // run.
                if (root != null)
                    root.normalize();
            }
        } catch (SAXException saxEx) {
            saxEx.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (ParserConfigurationException parserEx) {
            parserEx.printStackTrace();
        }catch(NullPointerException nfpEx){
            nfpEx.printStackTrace();
        }
        return root;
    }

    public Object getResponseObjectFromTemplateValues(XmlTag tmpl, Object type) {
        if (tmpl != null) {
            type = parseResponseTag(tmpl, type);
        }
        return type;
    }

    /**
     * Writes the tag's text, then its attributes, then recurses into children in list order; later
     * writes to the same field win, so for repeated elements the last appended clone's value
     * stays.
     */
    public Object parseResponseTag(XmlTag tag, Object type) {
        if (tag != null && type != null) {
            type = setResponseObjectField(type, tag.tagText, tag.actualTagValue);
            if (tag.attributes != null && tag.attributes.size() > 0) {
                for (XmlAttribute attribute : tag.attributes) {
                    // For attributes the template value, not the name, names the field to set.
                    type = setResponseObjectField(type, attribute.value, attribute.actualValue);
                }
            }
            if (tag.xmlTags != null && tag.xmlTags.size() > 0) {
                for (XmlTag childTag : tag.xmlTags) {
                    type = parseResponseTag(childTag, type);
                }
            }
        }
        return type;
    }

    /**
     * fieldName may be wrapped as {{name}}. Only fields declared on the
     * object's own class are found, and the field must be a String that is accessible. Values are
     * trimmed before they are set.
     */
    public Object setResponseObjectField(Object object, String fieldName, String actualValue) {
        if (object != null && !isNullOrEmpty(fieldName)) {
            if (fieldName.contains("{{") && fieldName.contains("}}")) {
                // All braces are removed, so "{{code}}" names field "code", and a plain "code" is
                // used as is.
                fieldName = fieldName.replace("{{", "").replace("}}", "");
            }
            if (isNotNullOrNotEmpty(fieldName)) {
                try {
                    // A field that is missing or not accessible is only logged, and the object is
                    // returned unchanged.
                    Field f = object.getClass().getDeclaredField(fieldName);
                    if (f != null) {
                        // A null value is set as null; others are trimmed, e.g. " 42 " becomes
                        // "42".
                        f.set(object, actualValue != null ? actualValue.trim() : actualValue);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
