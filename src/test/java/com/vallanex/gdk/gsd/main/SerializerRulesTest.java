/*
 * Checks how Serializer turns a template element and a WSTransaction into XML text, with the
 * element read by Gson from single-quoted JSON into an XmlTag. A placeholder such as {{aid}} takes
 * the value of the transaction's field of that name. The xmlRule then decides whether the element
 * appears and how its text is cut, replaced or mapped. The last test feeds getXmlString an empty
 * raw resource and expects an empty request.
 */
package com.vallanex.gdk.gsd.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.lanralia.mymobilemoney.R;
import com.vallanex.gdk.gsd.Tags.XmlTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lanralia.com.wrappersdk.classes.WSTransaction;

/**
 * The request template rules as the Serializer applies them to a WSTransaction. The app's
 * Application class is not in the build yet, so a plain Application stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerializerRulesTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Serializer
     * over the Robolectric application.
     */
    private final Serializer serializer = new Serializer(RuntimeEnvironment.getApplication());

    private String tag(String json, WSTransaction transaction) {
        // Gson's fromJson on a String reads leniently, which lets the templates use single quotes
        // and unquoted names.
        return serializer.parseTemplate(new Gson().fromJson(json, XmlTag.class), transaction);
    }

    @Test
    public void excludeIfDropsTheWholeElement() {
        // EMV is dropped whole, children included, while {{aid}} is empty. Once aid holds a value,
        // the element and its AID child are written.
        String emv = "{tagName:'EMV', xmlRule:{excludeIf:{fieldName:'{{aid}}', isEmpty:true}},"
                + " xmlTags:[{tagName:'AID', tagText:'{{aid}}', xmlRule:{}}]}";
        WSTransaction transaction = new WSTransaction();
        assertEquals("", tag(emv, transaction));
        transaction.aid = "A0000000031010";
        assertEquals("<EMV><AID>A0000000031010</AID></EMV>", tag(emv, transaction));
        // isEmpty false excludes when the field holds a value.
        assertEquals("", tag("{tagName:'Swiped', tagText:'Y', xmlRule:{excludeIf:{fieldName:'{{aid}}'}}}", transaction));
    }

    @Test
    public void subStringReplaceAndMapRulesShapeTheText() {
        WSTransaction transaction = new WSTransaction();
        transaction.pan = "4111222233334444";
        transaction.maskedPAN = "4111FFFFFFFF4444";
        transaction.transactionType = "3";
        // From "4111222233334444" the rule keeps the first four characters and those from index 12
        // on, giving "41114444".
        assertEquals("<Pan>41114444</Pan>",
                tag("{tagName:'Pan', tagText:'{{pan}}', xmlRule:{subStringOnly:{first:4, last:12}}}", transaction));
        // Every F becomes *, so the eight Fs of the masked number turn into eight stars.
        assertEquals("<Masked>4111********4444</Masked>",
                tag("{tagName:'Masked', tagText:'{{maskedPAN}}', xmlRule:{replaceString:{oldString:'F', newString:'*'}}}", transaction));
        // The value is looked up in the map_transaction_type resource: "3" maps to CAPT, while
        // LOGIN is expected back unchanged.
        String type = "{tagName:'TransactionType', tagText:'{{transactionType}}', xmlRule:{mapResourceName:'map_transaction_type'}}";
        assertEquals("<TransactionType>CAPT</TransactionType>", tag(type, transaction));
        transaction.transactionType = "LOGIN";
        assertEquals("<TransactionType>LOGIN</TransactionType>", tag(type, transaction));
    }

    @Test
    public void emptyElementsAreLeftOutUnlessIncluded() {
        WSTransaction transaction = new WSTransaction();
        // An element whose text is empty is left out entirely unless isIncludeEmpty asks for an
        // empty pair of tags.
        assertEquals("", tag("{tagName:'Notes', tagText:'{{notes}}', xmlRule:{}}", transaction));
        assertEquals("<Notes></Notes>", tag("{tagName:'Notes', tagText:'{{notes}}', xmlRule:{isIncludeEmpty:true}}", transaction));
        // Without an xmlRule an empty attribute or element is left out as well.
        assertEquals("<Amount>5</Amount>",
                tag("{tagName:'Amount', tagText:'5', xmlRule:{}, attributes:[{name:'Currency', value:'{{currency}}'}]}", transaction));
        assertEquals("", tag("{tagName:'Notes', tagText:'{{notes}}'}", transaction));
    }

    @Test
    public void anEmptyTemplateResourceGivesAnEmptyRequest() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // An empty raw resource as Android opens it: nothing available, and a read into a buffer
        // of no bytes returns 0.
        Context emptyRaw = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                // These Resources are built from the application's own assets, metrics and
                // configuration. They override only openRawResource, so any raw id yields an empty
                // stream.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new InputStream() {
                            @Override
                            public int read() {
                                // Returning -1 from the first read marks the end of the stream.
                                return -1;
                            }
                        };
                    }
                };
            }
        };
        // Run apart, so that a read that never ends fails the test instead of holding the run.
        FutureTask<String> request = new FutureTask<>(() -> new Serializer(emptyRaw).getXmlString(R.raw.req_time, new WSTransaction()));
        Thread thread = new Thread(request);
        // A daemon thread does not keep the JVM alive if the read never returns.
        thread.setDaemon(true);
        thread.start();
        // get throws a TimeoutException after 10 s, which fails the test. Otherwise the request
        // must be the empty string.
        assertEquals("", request.get(10, TimeUnit.SECONDS));
    }
}
