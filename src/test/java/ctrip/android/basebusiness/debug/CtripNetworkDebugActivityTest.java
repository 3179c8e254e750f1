/*
 * Robolectric tests open CtripNetworkDebugActivity with a "config" extra listing header solutions
 * and an "alias" extra renaming header keys, then drive its list views and OK button. In the test
 * data, solutions are separated by "|" and fields by "^": a name, then triples of protocol, key
 * and value, while the alias list holds "key^alias" pairs. The first test picks SH and confirms.
 * It then checks the status text, CustomerHeaderManager's HTTP header map and the three
 * CTKVStorage entries, and reopens the page to see the saved choice. The second test opens a
 * solution whose last triple is incomplete.
 */
package ctrip.android.basebusiness.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import ctrip.android.basebusiness.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

/** Job: the network debug page (manifest activity): pick a header solution, save it for the HTTP/SOTP clients. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripNetworkDebugActivityTest {

    private static CtripNetworkDebugActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtripNetworkDebugActivity.class)
                .putExtra("config", "BJ^http^x-env^bj^sotp^gw^bj1|SH^HTTP^env^sh^tcp^k^v")
                .putExtra("alias", "env^x-ctx-env|");
        return Robolectric.buildActivity(CtripNetworkDebugActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedSolutionsHeadersAreAliasedSetAndSaved() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        CtripNetworkDebugActivity page = open();
        TextView status = page.findViewById(R.id.header_switch_status);
        // "关闭" (off) shows that nothing has been applied yet when the page first opens.
        assertEquals("关闭", status.getText().toString());

        ListView solutions = page.findViewById(R.id.solution_info_list);
        ListAdapter adapter = solutions.getAdapter();
        assertEquals(2, adapter.getCount());
        // The test does not rely on the adapter's order, so SH's position is looked up first.
        int sh = "SH".equals(adapter.getItem(0)) ? 0 : 1;
        solutions.performItemClick(adapter.getView(sh, null, solutions), sh, sh);
        // Only http and sotp headers are kept: SH's "tcp" entry is dropped.
        assertEquals(1, ((ListView) page.findViewById(R.id.header_info_list)).getAdapter().getCount());

        page.findViewById(R.id.ok_bt).performClick();
        assertEquals("开启", status.getText().toString());
        // The applied map carries the alias, not the raw key "env".
        assertEquals(Collections.singletonMap("x-ctx-env", "sh"), CustomerHeaderManager.getInstance().getTargetHttpHeaderMap());
        CTKVStorage kv = CTKVStorage.getInstance();
        assertEquals("SH", kv.getString("network_customer_header_config", "Location", ""));
        // The HTTP headers are stored in the same "key^value" form the config uses.
        assertEquals("x-ctx-env^sh", kv.getString("network_customer_header_config", "HTTPHeaderInfo", ""));
        // The default "-" tells an empty saved value apart from a missing key: SH has no sotp
        // entry, so an empty string is saved.
        assertEquals("", kv.getString("network_customer_header_config", "SOTPHeaderInfo", "-"));

        // A freshly opened page reads the saved Location back and reports the switch as on, with
        // SH's name.
        assertEquals("已开启，SH", ((TextView) open().findViewById(R.id.header_switch_status)).getText().toString());
    }

    @Test
    public void aSolutionWithATruncatedHeaderEntryOpensAndListsOnlyItsCompleteEntries() {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // A's trailing "sotp^k2" lacks its value, so A's fields after the name are not whole triples.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtripNetworkDebugActivity.class)
                .putExtra("config", "A^http^k^v^sotp^k2|B^http^x^y")
                .putExtra("alias", "");
        CtripNetworkDebugActivity page = Robolectric.buildActivity(CtripNetworkDebugActivity.class, intent).setup().get();

        ListView solutions = page.findViewById(R.id.solution_info_list);
        ListAdapter adapter = solutions.getAdapter();
        // Both solutions are listed even though A's fields are not whole triples.
        assertEquals(2, adapter.getCount());
        int a = "A".equals(adapter.getItem(0)) ? 0 : 1;
        solutions.performItemClick(adapter.getView(a, null, solutions), a, a);
        ListAdapter headers = ((ListView) page.findViewById(R.id.header_info_list)).getAdapter();
        assertEquals(1, headers.getCount());
        // Each header item is keyed by its upper-cased protocol in brackets, then the header key.
        assertEquals(Collections.singletonMap("[HTTP]k", "v"), headers.getItem(0));
    }
}
