/*
 * Sends the dappstore_tokens_hometab event with byte source, category and action codes, and
 * converts a list position into an action code through toCode.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * "DappStore/xxxx001代币-首页list"
 *
 */

public class HomeTabTokensReport extends BaseReport {

    public HomeTabTokensReport(){
        super("dappstore_tokens_hometab");
    }

    /**
     * Zeroes all three fields; the constructor does not call it, so report writes every field
     * itself.
     */
    @Override
    public void reset(){
        set("source",0);
        set("category",0);
        set("action",0);
    }

    public static void report(byte source,byte category,byte action){
        HomeTabTokensReport report=new HomeTabTokensReport();
        report.set("source",source);
        report.set("category",category);
        report.set("action",action);
        report.send();
    }

    /**
     * Maps positions 0 to 7 to the code one higher (position 3 gives 4); negative or larger
     * positions reach default and give 0, so 0 marks an out-of-range position.
     */
    public static byte toCode(int position) {
        byte action = 0;

        switch (position) {
            case 0:
                action = 1;
                break;
            case 1:
                action = 2;
                break;
            case 2:
                action = 3;
                break;
            case 3:
                action = 4;
                break;
            case 4:
                action = 5;
                break;
            case 5:
                action = 6;
                break;
            case 6:
                action = 7;
                break;
            case 7:
                action = 8;
                break;
            default:
                action = 0;
        }
        return action;
    }
}
