package proxyrule;

/**
 * One network proxy rule set in the trip tools (debug) desktop: its type ("mapLocal",
 * "mapRemote", "break", "NoProxy", see NetworkProxyRuleType), who serves the mapped request
 * ("app" or "desktop") and the replacement url.
 */
public class NetworkProxyRule {
    protected String type;
    protected String target;
    protected String url;

    public String getType() {
        return type;
    }

    /** The rule type, the same value as {@link #getType()}. */
    public String getRuleType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }
}
