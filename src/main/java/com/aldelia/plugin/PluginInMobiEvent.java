package com.aldelia.plugin;

import com.inmobi.ads.InMobiAdRequestStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An InMobi callback as the game receives it: its type, and the request status or the JSON text
 * of the params or rewards that it carries. toString gives the JSON text that goes to native code.
 */
public class PluginInMobiEvent {

    /**
     * The constant's name is sent as the type text, so renaming a constant changes what native
     * code receives.
     */
    public enum EventType {
        bannerDidFinishLoading,
        bannerDidFailToLoadWithError,
        bannerDidPresentScreen,
        bannerDidDismissScreen,
        bannerDidInteractWithParams,
        userWillLeaveApplicationFromBanner,
        bannerRewardActionCompletedWithRewards,
        interstitialDidFinishLoading,
        interstitialDidFailToLoadWithError,
        interstitialDidPresent,
        interstitialDidDismiss,
        interstitialDidInteractWithParams,
        userWillLeaveApplicationFromInterstitial,
        interstitialRewardActionCompletedWithRewards
    }

    private final EventType mType;
    private final InMobiAdRequestStatus mStatus;
    private final String mJson;

    /**
     * With neither status nor json set, toString gives only the type, for example
     * {"type":"bannerDidPresentScreen"}.
     */
    public PluginInMobiEvent(EventType type) {
        this(type, null, null);
    }

    public PluginInMobiEvent(EventType type, InMobiAdRequestStatus status) {
        this(type, status, null);
    }

    public PluginInMobiEvent(EventType type, String json) {
        this(type, null, json);
    }

    private PluginInMobiEvent(EventType type, InMobiAdRequestStatus status, String json) {
        mType = type;
        mStatus = status;
        mJson = json;
    }

    @Override
    public String toString() {
        JSONObject event = new JSONObject();
        try {
            // The type is required: a null type throws NullPointerException from name().
            event.put("type", mType.name());
            // putOpt skips null values, so an event without a status or json leaves that key out
            // instead of writing null.
            event.putOpt("status", mStatus == null ? null : mStatus.getMessage());
            // The JSON text is stored as a string, so it arrives escaped, for example
            // {"json":"{\"coins\":\"5\"}"}.
            event.putOpt("json", mJson);
        } catch (JSONException e) {
            // Thrown only for a null key.
        }
        return event.toString();
    }
}
