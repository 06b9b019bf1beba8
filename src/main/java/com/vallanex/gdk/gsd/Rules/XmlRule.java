/*
 * Groups the rules applied to one tag or attribute value when XML is written: keeping empty
 * output, a value map resource, and substring, exclusion and replace rules.
 */
package com.vallanex.gdk.gsd.Rules;

public class XmlRule {
    public boolean isIncludeEmpty;
    public String mapResourceName;
    public SubStringOnly subStringOnly;
    public ExcludeIf excludeIf;
    public ReplaceString replaceString;

    public XmlRule() {
        subStringOnly = new SubStringOnly();
        excludeIf = new ExcludeIf();
        replaceString = new ReplaceString();
    }

    /**
     * Sub-rules are cloned too, so the copy can change independently.
     */
    public XmlRule clone(){
        XmlRule rule = new XmlRule();
        rule.isIncludeEmpty = isIncludeEmpty;
        rule.mapResourceName = mapResourceName;
        rule.subStringOnly = subStringOnly.clone();
        rule.excludeIf = excludeIf.clone();
        rule.replaceString = replaceString.clone();
        return rule;
    }
}
