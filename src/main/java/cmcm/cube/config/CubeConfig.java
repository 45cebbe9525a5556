/*
 * Copies values from the cloud config library into CubePreferences and exposes one of them,
 * whether the rating token tab is shown, to the rest of the app. syncAll runs six fetch steps in a
 * fixed order; each reads one key from section test_section, dapp or rating with first argument 3
 * and stores it under a cube_-prefixed preference key. Each step catches its own exception, so a
 * failed read skips only that key and leaves its stored preference as it was.
 */
package cmcm.cube.config;

import cmcm.cheetah.preference.CubePreferences;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;

public final class CubeConfig {

    /**
     * Setters are private, so within this class only the fetch steps write these preference keys.
     */
    private static final void setTestKey(String value) {
        CubePreferences.getInstance().putString("cube_testkey", value);
    }

    private static final void setCardOneTitle(String value) {
        CubePreferences.getInstance().putString("cube_main_page_card_1_title", value);
    }

    private static final void setCardOneContent(String value) {
        CubePreferences.getInstance().putString("cube_main_page_card_1_content", value);
    }

    private static final void setCardTwoTitle(String value) {
        CubePreferences.getInstance().putString("cube_main_page_card_2_title", value);
    }

    private static final void setCardTwoContent(String value) {
        CubePreferences.getInstance().putString("cube_main_page_card_2_content", value);
    }

    /**
     * Returns true until a sync has stored a value, matching the cloud default used in
     * fetchRatingTokenTabShown.
     */
    public static final boolean isRatingTokenTabShown() {
        return CubePreferences.getInstance().getBoolean("cube_main_page_rating_token_tab_show", true);
    }

    private static final void setRatingTokenTabShown(boolean value) {
        CubePreferences.getInstance().putBoolean("cube_main_page_rating_token_tab_show", value);
    }

    /**
     * cloud config
     * module [测试接入]
     */
    private static void fetchTestKey() {
        try {
            // Whatever the library returns, including the empty-string default passed here, is
            // written, replacing any previously stored string.
            String value = CloudConfig.getStringValue(3, "test_section", "testkey", "");
            setTestKey(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dapp Browser模块
     * 主页面第一个卡片标题
     */
    private static void fetchCardOneTitle() {
        try {
            String value = CloudConfig.getStringValue(3, "dapp",
                    "main_page_card_1_title", "");
            setCardOneTitle(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dapp Browser模块
     * 主页面第一个卡片内容
     */
    private static void fetchCardOneContent() {
        try {
            String value = CloudConfig.getStringValue(3, "dapp",
                    "main_page_card_1_content", "");
            setCardOneContent(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dapp Browser模块
     * 主页面第二个卡片标题
     */
    private static void fetchCardTwoTitle() {
        try {
            String value = CloudConfig.getStringValue(3, "dapp",
                    "main_page_card_2_title", "");
            setCardTwoTitle(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dapp Browser模块
     * 主页面第二个卡片内容
     */
    private static void fetchCardTwoContent() {
        try {
            String value = CloudConfig.getStringValue(3, "dapp",
                    "main_page_card_2_content", "");
            setCardTwoContent(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dapp Browser 主页面排名 Token Tab 是否显示
     */
    private static void fetchRatingTokenTabShown() {
        try {
            // The default of true here and in isRatingTokenTabShown keeps the tab visible unless
            // the cloud value turns it off.
            boolean value = CloudConfig.getBooleanValue(3, "rating",
                    "main_page_rating_token_tab_show", true);
            setRatingTokenTabShown(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each step writes a separate key, so the order does not change the results; the config-change
     * receiver calls this on a background thread.
     */
    public static final void syncAll() {
        fetchTestKey();
        fetchCardOneTitle();
        fetchCardOneContent();
        fetchCardTwoTitle();
        fetchCardTwoContent();
        fetchRatingTokenTabShown();

    }
}
