/*
 * Sends the dappstore_tokens_page event with byte source, banner and action codes, and offers two
 * converters to such codes: labelToCode matches a displayed label against localized string
 * resources, keyToCode matches a sort key string. Both return 0 when nothing matches.
 */
package cmcm.cheetah.dappstore.report;

import android.content.Context;

import cmcm.cheetah.dappbrowser.util.PatternUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappstore.core.BaseReport;

import com.blockchain.dapp.browser.R;

/**
 * "DappStore/xxxx页面打开
 *
 */

public class TokensPageReport extends BaseReport{

    public TokensPageReport(){
        super("dappstore_tokens_page");
    }

    /**
     * Zeroes the three fields; the constructor does not call it.
     */
    @Override
    public void reset(){
       set("source",0);
       set("banner",0);
       set("action",0);
    }



    public static void report(byte source,byte banner,byte action){
        TokensPageReport report=new TokensPageReport();
        report.set("source",source);
        report.set("banner",banner);
        report.set("action",action);
        report.send();
    }

    /**
     * Needs the application context from BaseApplication to load the strings, so it returns 0
     * while none is available.
     */
    public static  byte labelToCode(String label){
        byte code=0;
        Context context = BaseApplication.getContext();

        // Skips all matching when the context is null or PatternUtils reports the label as empty,
        // leaving code 0.
        if (context != null && !PatternUtils.hasEmptyValue(new String[]{label})) {

            // Compares against strings in the current locale, so a label kept from another
            // language maps to 0; the first match in this chain wins, e.g. the volume label gives
            // 8.
            if (label.equals(context.getString(R.string.cross_exchange_price))) {
                code = 1;
            } else if (label.equals(context.getString(R.string.new_shelves))) {
                code = 2;
            } else if (label.equals(context.getString(R.string.subordinated_currency))) {
                code = 3;
            } else if (label.equals(context.getString(R.string.three_h_ups))) {
                code = 4;
            } else if (label.equals(context.getString(R.string.three_h_downs))) {
                code = 5;
            } else if (label.equals(context.getString(R.string.oneday_ups))) {
                code = 6;
            } else if (label.equals(context.getString(R.string.oneday_downs))) {
                code = 7;
            } else if (label.equals(context.getString(R.string.volume))) {
                code = 8;
            }
        }

        return  code;
    }


    /**
     * Unknown keys give 0 and no key gives 1; e.g. token_price_change_24h gives 4. A null key
     * throws NullPointerException, because a switch on a String calls its hashCode.
     */
    public static byte keyToCode(String key) {
        byte code = 0;
        switch (key) {
            case "token_price":
                code = 2;
                break;
            case "token_price_change_3h":
                code = 3;
                break;
            case "token_price_change_24h":
                code = 4;
                break;
            case "token_volume":
                code = 5;
                break;
            case "in_dex_time":
                code = 6;
                break;
            case "out_dex_time":
                code = 7;
                break;
        }
        return code;
    }
}
