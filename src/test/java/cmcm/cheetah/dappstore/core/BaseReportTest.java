package cmcm.cheetah.dappstore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappstore.report.ExitReport;
import cmcm.cheetah.dappstore.report.ReportManager;
import stubs.server.StubServer;

/** Reports reach the statistics endpoint of the server stand-in in the background. */
@RunWith(RobolectricTestRunner.class)
public class BaseReportTest {

    @Before
    public void startServer() {
        StubServer.ensureRunning();
    }

    /** The rows of a table the server has recorded whose field equals value, waiting up to 10 s for count of them. */
    public static JSONArray rows(String table, String field, String value, int count) throws Exception {
        JSONArray found = new JSONArray();
        // The sleep sits in the loop's update, so the first query runs at once and later ones run
        // every 50 ms. Each round fetches the whole table again and rebuilds found, so count is
        // always checked against the latest snapshot.
        for (long end = System.currentTimeMillis() + 10_000; found.length() < count; Thread.sleep(50)) {
            assertTrue("no " + table + " report arrived", System.currentTimeMillis() < end);
            // Proxy.NO_PROXY keeps a JVM or system proxy setting from taking the loopback request.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/_stub/reports?table=" + table)
                    .openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                JSONArray all = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("reports");
                found = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    // optString gives "" for an absent field and the text of a number, so the
                    // numeric action field matches the string "3". value must not be null.
                    if (value.equals(all.getJSONObject(i).optString(field))) found.put(all.getJSONObject(i));
                }
            }
        }
        return found;
    }

    @Test
    public void reportArrivesWithItsFieldsAndTheDeviceFields() throws Exception {
        String link = "https://dapp.example/" + UUID.randomUUID();
        ExitReport.report((byte) 2, (byte) 1, link);

        JSONObject row = rows("dappstore_exit", "link", link, 1).getJSONObject(0);
        assertEquals(2, row.getInt("source"));
        assertEquals(1, row.getInt("result"));
        assertTrue(row.has("ver") && row.has("mcc") && row.has("network"));
        assertTrue(row.getString("cl").contains("_"));
    }

    @Test
    public void sentFieldsDoNotCarryOverToTheNextReport() throws Exception {
        String address = "0x" + UUID.randomUUID().toString().replace("-", "");
        ReportManager.getInstance().setPage(1).setAction(7).setValue(address).report(true);
        // This value carries a suffix, so the lookup below by the bare address finds only the
        // first report.
        ReportManager.getInstance().setPage(1).setAction(2).setValue(address + "-next").report(true);
        ReportManager.getInstance().setAction(3).report(true);

        assertEquals(7, rows("dappstore_wallet_page", "value", address, 1).getJSONObject(0).getInt("action"));
        JSONObject last = rows("dappstore_wallet_page", "action", "3", 1).getJSONObject(0);
        // The third report set only its action, so value and page come back empty and 0 rather
        // than the values set for the earlier reports.
        assertEquals("", last.getString("value"));
        assertEquals(0, last.getInt("page"));
    }
}
