/*
 * Holds the result of a campaign match: fromJson reads a JSON object into five public final
 * fields. The constructor stores its arguments without checks.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignMatch {

    public final boolean match;
    public final String destinationUrl;
    public final int campaignId;
    public final int templateId;
    public final String messageId;

    public CampaignMatch(boolean match,
                         String destinationUrl,
                         int campaignId,
                         int templateId,
                         String messageId) {

        this.match = match;
        this.destinationUrl = destinationUrl;
        this.campaignId = campaignId;
        this.templateId = templateId;
        this.messageId = messageId;
    }

    /**
     * Uses org.json's strict getters, so a missing key or an unconvertible value throws
     * JSONException instead of defaulting. The match flag is read from the key isMatch.
     */
    public static CampaignMatch fromJson(JSONObject data) throws JSONException {
        return new CampaignMatch(
                data.getBoolean("isMatch"),
                data.getString("destinationUrl"),
                data.getInt("campaignId"),
                data.getInt("templateId"),
                data.getString("messageId")
        );
    }
}
