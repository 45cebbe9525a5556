/*
 * Sends a dappstore_trans_list event in which only the source code varies.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

public class TransListReport  extends BaseReport {
    public TransListReport(){
        super("dappstore_trans_list");
    }

    public static void report(byte source){
        TransListReport report=new TransListReport();
        report.set("source",source);
        // The seven count fields are always sent as 0 and version as 1; no counts are passed in.
        report.set("totalnum",0);
        report.set("sentnum",0);
        report.set("receivednum",0);
        report.set("failednum",0);
        report.set("pendnum",0);
        report.set("unreadnum",0);
        report.set("readnum",0);
        report.set("version",1);
        report.send();
    }
}
