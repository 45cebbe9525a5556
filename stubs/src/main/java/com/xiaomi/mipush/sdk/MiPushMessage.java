// Stands in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage: a pushed message; notified means it
// was shown as a notification (then its broadcast is a click) rather than passed through.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
