/*
 * Read-only model of a control with type, label, value, an optional action and nested child
 * controls, forming a tree.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import java.util.List;

public class Control {
    private String type;
    private String label;
    private String value;
    private String action;
    private List<Control> controls;

    private static final String WEBVIEW_ACTION = "Webview::";

    public String getType() {
        return this.type;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    public String getAction() {
        return this.action;
    }

    public List<Control> getControls() {
        return this.controls;
    }

    public boolean hasAction() {
        return this.action != null;
    }

    /**
     * Removes every occurrence of the Webview:: prefix, so "Webview::page" becomes "page"; this
     * throws NullPointerException when hasAction() is false.
     */
    public String getActionUrl() {
        return this.action.replace(WEBVIEW_ACTION, "");
    }
}
