/*
 * Turns a SofaMessage's attachment path into a File, and looks up a MIME type from that file's
 * name; isValid reports whether both were produced.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import cmcm.cheetah.dappbrowser.util.MimeTypes;

import java.io.File;

public class OutgoingAttachment {
    private File outgoingAttachment;
    private String mimeType;

    public OutgoingAttachment(SofaMessage sofaMessage) {
        // With a null message or no path, both fields stay null, and isValid then returns false.
        if (sofaMessage != null && sofaMessage.getAttachmentFilePath() != null) {
            outgoingAttachment = new File(sofaMessage.getAttachmentFilePath());
            mimeType = MimeTypes.getMimeType(outgoingAttachment.getName());
        }
    }

    public File getOutgoingAttachment() {
        return outgoingAttachment;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isValid() {
        // A path whose name has no known type leaves mimeType null, which also makes the
        // attachment invalid.
        return (outgoingAttachment != null) && (mimeType != null);
    }
}
