package com.lanralia.mymobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Filter;

import com.lanralia.mymobilemoney.Utils.TimezoneUtil;
import com.lanralia.mymobilemoney.Utils.Validator;
import com.lanralia.mymobilemoney.adapters.HistoryListAdapter;
import com.lanralia.mymobilemoney.classes.TransResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: Validator's password and XML rules, the history filter, the same-day test. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void validatorRules() {
        assertTrue(Validator.isEmpty(null));
        assertTrue(Validator.isEmpty("   "));
        assertFalse(Validator.isEmpty(" a "));

        assertTrue(Validator.isValidXMLString("Abc 123-_.@"));
        for (String bad : new String[] {"a<b", "a>b", "a&b", "a\"b", "a'b", "a\u0001b"}) {
            assertFalse(bad, Validator.isValidXMLString(bad));
        }

        assertTrue(Validator.isEnoughPasswordChars("abcd123"));
        for (String weak : new String[] {"abc123", "abcdefgh", "12345678", "abcd 1234", "abcd$123", "abcd~123", "abcd&123"}) {
            assertFalse(weak, Validator.isEnoughPasswordChars(weak));
        }
    }

    private static int filtered(HistoryListAdapter adapter, String query) {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        AppTestSupport.waitFor("filter", () -> done[0]);
        return adapter.getItemCount();
    }

    @Test
    public void historyFilterMatchesCardOrTypeIgnoringCase() throws Exception {
        List<TransResult> rows = new ArrayList<>();
        String[][] data = {{"************1111", "Sale"}, {"************4242", "Authorize"}, {"************1881", "Void"}};
        for (String[] d : data) {
            TransResult r = new TransResult();
            r.setCreditCardNumber(d[0]);
            r.setTransactionType(d[1]);
            rows.add(r);
        }
        HistoryListAdapter adapter = new HistoryListAdapter(rows);
        // The filtering half (a worker thread's on a device; Robolectric runs both halves at once)
        // leaves the rows shown alone; only publishResults, on the UI thread, swaps them.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        performFiltering.invoke(adapter.getFilter(), "4242");
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, filtered(adapter, "4242"));
        assertEquals(2, filtered(adapter, "1"));
        assertEquals(1, filtered(adapter, "Sale"));
        assertEquals(1, filtered(adapter, "aUTH"));
        assertEquals(0, filtered(adapter, "Refund"));
        assertEquals(3, filtered(adapter, ""));
    }

    @Test
    public void sameDayNeedsTheSameDate() {
        assertTrue(TimezoneUtil.isSameDay("03/05/2026 09:00:00 AM", "03/05/2026 10:30:00 AM"));
        assertFalse(TimezoneUtil.isSameDay("02/05/2026 09:00:00 AM", "03/05/2026 09:00:00 AM"));
        assertFalse(TimezoneUtil.isSameDay("03/05/2025 09:00:00 AM", "03/05/2026 09:00:00 AM"));
    }
}
