/*
 * A plain holder of public string fields with no logic or checks; every field starts null and
 * stays null until the code that fills it assigns a value.
 */
package cmcm.cheetah.feedback.info;

/**
 * The app and device values sent with a feedback report (filled by FeedbackHelper.getReportInfo).
 */
public class ReportInfo {
    public String appName;
    public String reportType;
    public String appVersionCode;
    public String appVersionName;
    public String channelCode;
    public String clientId;
    public String clientVersion;
    public String options;
    public String version;
    public String uuid;
    public String androidId;
    public String mcc;
    /** Appended to the description when set. */
    public String extraInfo;
}
