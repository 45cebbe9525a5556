/*
 * Builds a dappstore_walkthrough report whose action the caller picks by chaining actionOne or
 * actionTwo; there is no static report method, so the caller must call send itself.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

///Walkthrough 操作上报
public class WalkthroughReport extends BaseReport {

    public WalkthroughReport() {
        super("dappstore_walkthrough");
        reset();
    }


    public WalkthroughReport actionOne() {
        return setAction(1);
    }

  public WalkthroughReport actionTwo() {
        return setAction(2);
    }

    /**
     * Returns this so a caller can chain send after choosing the action.
     */
    private WalkthroughReport setAction(int action) {
        this.set("action", action);
        return this;
    }

    /**
     * Called by the constructor, so action stays 0 unless actionOne or actionTwo runs.
     */
    @Override
    public void reset() {
        setAction(0);
    }
}
