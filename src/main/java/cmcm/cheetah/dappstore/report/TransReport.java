/*
 * Sends a dappstore_trans event that encodes one flag as newtrans.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

public class TransReport extends BaseReport{

    public TransReport(){
        super("dappstore_trans");
    }

    public static void report(Boolean isArrive){
        TransReport report=new TransReport();
        // true gives 1 and false gives 2; a null Boolean throws NullPointerException when unboxed
        // here.
        report.set("newtrans",isArrive ? 1 : 2);
        report.send();
    }

}
