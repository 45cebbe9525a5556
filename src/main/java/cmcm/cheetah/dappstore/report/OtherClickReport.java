/*
 * Sends the dappstore_other_click event with a single integer action, each public static method
 * fixing one action code from 1 to 7.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

public class OtherClickReport extends BaseReport {

    /**
     * Private, so reports can only come from the static methods below, which send actions 1 to 7.
     * Reset sets -1.
     */
    private OtherClickReport() {
        super("dappstore_other_click");
        reset();
    }

    @Override
    public void reset() {
        setAction(-1);
    }


    /**
     * Returns this so report can chain send onto it.
     */
    private OtherClickReport setAction(int action) {
        this.set("action", action);
        return this;
    }

    public static void reportViewAllTransactionsClick() {
        report(1);
    }

    public static void clickTwo() {
        report(2);
    }

    public static void clickThree() {
        report(3);
    }

    public static void reportRatingTabClick() {
        report(4);
    }

    public static void clickFive() {
        report(5);
    }

    public static void reportTelegramClick() {
        report(6);
    }

    public static void reportEmailClick() {
        report(7);
    }


    /**
     * Each call builds a new instance whose constructor has already written the reset value, then
     * overwrites it before sending, so the sent action is always the argument.
     */
    private static void report(int action) {
        OtherClickReport report = new OtherClickReport();
        report.setAction(action).send();
    }

}
