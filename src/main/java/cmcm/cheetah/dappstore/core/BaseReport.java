/*
 * Collects one event's fields in insertion order. On send, it builds a RequestParams row for its
 * table: device fields first, then the subclass's fields, so a subclass key that repeats a device
 * key is put after it. reset() runs from the constructor and after every send. An override
 * therefore runs before the subclass's own fields are initialised and must not read them.
 */
package cmcm.cheetah.dappstore.core;

import android.content.Context;

import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.report.core.ProcessKeeper;
import cmcm.cheetah.report.core.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event report for one statistics table. Subclasses set their fields with set(); send() adds
 * the common device fields and hands the row to ProcessKeeper, which posts it in the background.
 * After a send the fields are cleared and reset() puts the subclass's defaults back, so one
 * instance can be reused.
 */
public abstract class BaseReport {
    private final String table;
    /**
     * LinkedHashMap keeps keys in the order set() first saw them; setting a key again replaces its
     * value in place.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public BaseReport(String table) {
        this.table = table;
        reset();
    }

    /** Sets the defaults a fresh report carries; none unless a subclass says so. */
    public void reset() {
    }

    public void set(String key, byte value) {
        fields.put(key, value);
    }

    public void set(String key, int value) {
        fields.put(key, value);
    }

    public void set(String key, long value) {
        fields.put(key, value);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send() {
        send(false);
    }

    /** Every report goes out at once; now is kept for the callers that ask for it. */
    public void send(boolean now) {
        RequestParams params = new RequestParams(table, 1);
        Context context = BaseApplication.getContext();
        // All device fields share one try block, so if getMnc throws, cl, xaid and network are
        // left out too.
        try {
            params.put("ver", DeviceInfoUtil.getVersionCode(context));
            params.put("mcc", DeviceInfoUtil.getMcc(context));
            params.put("mnc", DeviceInfoUtil.getMnc(context));
            params.put("cl", DeviceInfoUtil.getCountryLanguage(context));
            params.put("xaid", DeviceInfoUtil.getXaid(context));
            params.put("network", DeviceInfoUtil.getNetworkType());
        } catch (RuntimeException e) {
            // a device field that can't be read is left out; the event still goes
            Logger.warn(BaseReport.class, "device fields: " + e);
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        // params already holds the values, so the map is emptied and refilled with defaults, and
        // the next use starts clean.
        fields.clear();
        reset();
        ProcessKeeper.getInstance().report(params);
    }

    public void report() {
        send();
    }
}
