/*
 * Builds an XML request string from a JSON template in a raw resource and values read from an
 * object. The template is read with Gson into an XmlTag tree; the root tag is written with its
 * attributes, and each child tag is rendered recursively. Each tag and attribute value is resolved
 * as a constant or {{field}} of the object, run through the node's rule for substring, replace,
 * map lookup and exclusion, escaped, then written. Empty tags and attributes are dropped unless
 * their rule keeps empties.
 */
package com.vallanex.gdk.gsd.main;

import android.content.Context;
import android.util.Log;

import com.vallanex.gdk.gsd.Rules.XmlRule;
import com.vallanex.gdk.gsd.Tags.XmlAttribute;
import com.vallanex.gdk.gsd.Tags.XmlTag;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.List;

public class Serializer extends SerDes {
    private static String TAG = "tfps.xml.serializer";
    private static Serializer serializer;
    private static String STORYTAG = "STORY";
    private Context context;

    public Serializer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Any failure while reading the resource or building the XML is logged and yields an empty
     * string.
     */
    public String getXmlString(int resourceId, Object type) {
        String xmlString = "";
        try (InputStream resourceInputStream = context.getResources().openRawResource(resourceId)) {
            int size = resourceInputStream.available();
            byte[] buffer = new byte[size];
            int offset = 0, count;
            while (offset < size && (count = resourceInputStream.read(buffer, offset, size - offset)) != -1) offset += count;
            String jsonText = new String(buffer);
            Gson gson = new Gson();
            XmlTag xmlTag = gson.fromJson(jsonText, XmlTag.class);
            xmlString = getXmlRequestWithTransactionValues(xmlTag, type);
        } catch (Exception e) {
            Log.e(TAG, "" + e.toString());
        }
        return xmlString;
    }

    /**
     * The root's own text and rule are not used, so it is never excluded or dropped. Attribute
     * strings start with a space, so attributes a="1" give "<root  a="1">" and no attributes give
     * "<root >".
     */
    public String getXmlRequestWithTransactionValues(XmlTag xmlTag, Object type) {
        String xml = "";
        if(xmlTag != null) {
            String tagString = "";
            if (xmlTag.xmlTags != null && xmlTag.xmlTags.size() > 0) {
                for (XmlTag tmpl : xmlTag.xmlTags) {
                    tagString += parseTemplate(tmpl, type);
                }
            }
            else{
                Log.i("JSON","if(tmpl.xmlTags != null && tmpl.xmlTags.size() > 0)");
            }
            String attrString = "";
            if (xmlTag.attributes != null && xmlTag.attributes.size() > 0) {
                attrString = parseAttributes(xmlTag.attributes, type);
            }
            xml = "<" + xmlTag.tagName + " " + attrString + ">\n";
            xml += tagString + "\n";
            xml += "</" + xmlTag.tagName + ">\n";
        }
        else{
            Log.i("JSON","tmpl is null");
        }
        return xml;
    }

    /**
     * A null tagName gives an empty string, as does an excluded tag, whose children are not
     * rendered either.
     */
    public String parseTemplate(XmlTag tmpl, Object type) {
        StringBuilder tagBuilder = new StringBuilder();
        if(tmpl.tagName != null) {
            String tagName = tmpl.tagName, attrString = "";
            String tagText = "";
            if (tmpl.attributes != null && tmpl.attributes.size() > 0) {
                attrString = parseAttributes(tmpl.attributes, type);
            }
            if (!isNullOrEmpty(tmpl.tagText)) {
                tagText = getValueFromClassOrConstant(tmpl.tagText, type);
            }
            XmlRule rule= tmpl.xmlRule;
            // The rule runs even on empty text, since exclusion depends on an object field, not on
            // the text.
            RuleResult ruleResult = processRule(rule, tagText, type);
            tagText=ruleResult.value;
            boolean excluded=ruleResult.excluded;
            String tagChildContent = escapeXml(ruleResult.value);

            if (tmpl.xmlTags != null && tmpl.xmlTags.size() > 0 && !excluded) {
                for (XmlTag child : tmpl.xmlTags) {
                    tagChildContent += parseTemplate(child, type);
                }
            }

            if(!excluded) {
                tagBuilder.append("<");
                tagBuilder.append(tagName);
                if (!isNullOrEmpty(attrString)) {
                    tagBuilder.append(" ");
                    tagBuilder.append(attrString);
                }
                tagBuilder.append(">");

                // A tag without an xmlRule is taken as one without isIncludeEmpty.
                if (isNullOrEmpty(attrString) && isNullOrEmpty(tagChildContent) && (tmpl.xmlRule == null || tmpl.xmlRule.isIncludeEmpty == false)) {
                    Log.i(STORYTAG, "Nothing to add. Emptying the string buffer");
                    tagBuilder.setLength(0);
                    tagBuilder.trimToSize();
                } else {
                    tagBuilder.append(tagChildContent);
                    tagBuilder.append("</" + tagName + ">");
                }
            }
        }
        return tagBuilder.toString();
    }

    private String parseAttributes(List<XmlAttribute> attributeList, Object type) {
        StringBuilder builder = new StringBuilder();
        if(attributeList != null && attributeList.size() > 0) {
            for (XmlAttribute attribute : attributeList) {
                if(!isNullOrEmpty(attribute.name)) {
                    String attributeName = attribute.name, attributeValue = attribute.value;
                    attributeValue = getValueFromClassOrConstant(attributeValue, type);
                    RuleResult ruleResult = processRule(attribute.xmlRule, attributeValue, type);
                    attributeValue = ruleResult.value;
                    // An excluded attribute is left out, while the others are still written.
                    if(!ruleResult.excluded) {
                        if (!isNullOrEmpty(attributeValue)) {
                            builder.append(" " + attributeName + "=\"" + escapeXml(attributeValue) + "\"");
                        } else {
                            // An empty attribute without isIncludeEmpty makes the whole list "",
                            // dropping attributes written before it too: a="1" followed by an
                            // empty b yields no attributes.
                            if (attribute.xmlRule != null && attribute.xmlRule.isIncludeEmpty) {
                                builder.append(" " + attributeName + "=\"\"");
                            } else
                                return "";
                        }
                    }
                }
            }
        }
        return builder.toString();
    }
    /**
     * Replaces the five XML special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;;
     * null passes through.
     */
    private static String escapeXml(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Steps run in order: substring, then replace, then a map lookup keyed by the replaced value.
     * For example, first 3 of "ABCDEF" gives "ABC", replacing "B" with "X" gives "AXC", and "AXC"
     * is then looked up. Exclusion tests a value resolved from excludeIf.fieldName against the
     * object, not the text. A null fieldName resolves to "", so isEmpty true excludes and false
     * keeps.
     */
    public RuleResult processRule(XmlRule rule, String xmlValue, Object type){
        RuleResult result = new RuleResult(xmlValue);
        if(rule != null){
            if(rule.subStringOnly != null){
                result.value = rule.subStringOnly.processRule(result.value);
            }
            if(rule.replaceString != null){
                result.value = rule.replaceString.processRule(result.value);
            }
            if(!isNullOrEmpty(rule.mapResourceName)){
                result.value = getSubstitueValueFromResourceMap(result.value, rule.mapResourceName);
            }
            if(rule.excludeIf != null){
                String fieldValue=getValueFromClassOrConstant(rule.excludeIf.fieldName,type);
                result.excluded = rule.excludeIf.processRule(fieldValue);
            }
        }
        return result;
    }

        /**
         * Carries the rule-processed value and whether the node is to be left out; it starts as
         * not excluded.
         */
        class RuleResult{
        public boolean excluded; public String value;

            public RuleResult(String value) {
                this.value = value;
                excluded = false;
            }
        }


}
