/*
 * Immutable outcome of claimCampaign. On success campaign is non-null; failure() leaves it null
 * and carries a code and message. claim() tells the two cases apart by testing campaign for null.
 */
package unnamed;

import org.json.JSONObject;

/**
 * What claimCampaign decided: a claimable campaign, or a failure code and message.
 */
public final class ClaimResult {
    public final JSONObject campaign;
    public final String code;
    public final String message;
    public final boolean retryable;

    public ClaimResult(JSONObject campaign, String code, String message, boolean retryable) {
        this.campaign = campaign;
        this.code = code;
        this.message = message;
        this.retryable = retryable;
    }

    public static ClaimResult failure(String code, String message, boolean retryable) {
        return new ClaimResult(null, code, message, retryable);
    }
}
