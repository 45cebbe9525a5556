/*
 * Wraps an AttachmentDataBean together with three integer values: st, action and pt. Like the bean
 * it carries, each setter returns this, so calls can be chained.
 */
package cmcm.cheetah.dappbrowser.model.network.querygroup;

public class ReportAttachmentData {

    /**
     * Null until setData is called; getData returns this same reference.
     */
    private AttachmentDataBean data;
    private int st;
    private int action;
    private int pt;

    public AttachmentDataBean getData() {
        return data;
    }

    public ReportAttachmentData setData(AttachmentDataBean data) {
        this.data = data;
        return this;
    }

    public int getSt() {
        return st;
    }

    public ReportAttachmentData setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public ReportAttachmentData setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public ReportAttachmentData setPt(int pt) {
        this.pt = pt;
        return this;
    }
}
