/*
 * Public fields and no methods: a JSON reader fills data and its three strings directly. size is
 * kept as text, not as a number.
 */
package cmcm.cheetah.dappbrowser.model.local;

/**
 * Reply of the update check (GET /apk/version): {"data": {"apk_latest_version", "apk_download_url", "size"}}.
 */
public class UpdateInfoBean {
    public Data data;

    public static class Data {
        public String apk_latest_version;
        public String apk_download_url;
        public String size;
    }
}
