/*
 * Sends a dappstore_trans_noti event with byte action and transtype codes, using a new instance
 * for each call.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

public class TransNotiReport extends BaseReport{

    public TransNotiReport(){
        super("dappstore_trans_noti");
    }

    public static void report(byte action,byte transtype){
        TransNotiReport report=new TransNotiReport();
        report.set("action",action);
        report.set("transtype",transtype);
        report.send();
    }
}
