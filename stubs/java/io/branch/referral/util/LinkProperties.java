/*
 * Stand-in for the Branch SDK's LinkProperties: how a referral link is tagged (channel, feature,
 * campaign) and the control parameters it carries.
 */
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkProperties {

    private String channel = "";
    private String feature = "";
    private String campaign = "";
    private final Map<String, String> controlParams = new LinkedHashMap<>();

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    /** How long (days) a click on the link is matched to the app's install. */
    public LinkProperties setDuration(int duration) {
        controlParams.put("$match_duration", String.valueOf(duration));
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }

    public String getCampaign() {
        return campaign;
    }

    public Map<String, String> getControlParams() {
        return controlParams;
    }
}
