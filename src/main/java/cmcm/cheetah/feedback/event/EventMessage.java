/*
 * Holds a route plus two strings, source and desc, that start empty, so the getters and toString
 * give "" rather than null until a value is set. toString joins the hash code to the class name as
 * a decimal int, not hex. A message with no values set prints like (EventMessage@460141958 :desc
 * '' :from '' null), with the number varying per instance.
 */
package cmcm.cheetah.feedback.event;

import cmcm.cheetah.feedback.LogRecipients;

/**
 * Message routed by the event bus. A route must be set before posting, because the bus dispatcher
 * reads it without a null check.
 */
public class EventMessage {
    private String source = "";
    private String desc = "";
    private LogRecipients route = null;

    public String getDesc() {
        return desc;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRoute(LogRecipients route) {
        this.route = route;
    }

    public LogRecipients getRoute() {
        return route;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        // An unset route prints as "null". The hash code identifies the instance.
        return String.format("(%s :desc '%s' :from '%s' %s)",
                getClass().getSimpleName() + "@" + hashCode(),
                getDesc(),
                getSource(),
                getRoute());
    }
}
