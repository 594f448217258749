/*
 * Holds the method names that the interstitial and rewarded managers (and the banner manager) put
 * in the "name" field of each JSON message sent to Unity, always paired with the ad unit id
 * through RallavelUnityMessageBuilder. Each string must match a receiving method name on the Unity
 * side, so renaming one breaks that event's delivery.
 */
package com.rallavel.unityplugin;

class RallavelConstant {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private RallavelConstant() {
    }

    /**
     * A Unity method name that is called by the plugin when a Rallavel SDK has been successfully
     * initialized.
     */
    static final String SDK_Initialization_Event = "PW_OnSDKInitializedEvent";

    /**
     * Banner events only carry the ad unit id, with no parameters.
     */
    static final String Banner_Loaded_Event = "PW_OnBannerLoadedEvent";
    static final String Banner_FailedToLoad_Event = "PW_OnBannerAdFailedToLoadEvent";
    static final String Banner_Opened_Event = "PW_OnBannerAdOpenedEvent";
    static final String Banner_Closed_Event = "PW_OnBannerAdClosedEvent";
    static final String Banner_Clicked_Event = "PW_OnBannerAdClickedEvent";
    static final String Banner_RecordedImpression_Event = "PW_OnBannerAdRecordedImpressionEvent";

    /**
     * Interstitial events add a FailedToOpen case that the banner set lacks, because showing can
     * fail after a successful load.
     */
    static final String Interstitial_Loaded_Event = "PW_OnInterstitialAdLoadedEvent";
    static final String Interstitial_FailedToLoad_Event = "PW_OnInterstitialAdFailedToLoadEvent";
    static final String Interstitial_Opened_Event = "PW_OnInterstitialAdOpenedEvent";
    static final String Interstitial_FailedToOpen_Event = "PW_OnInterstitialAdFailedToOpenEvent";
    static final String Interstitial_Closed_Event = "PW_OnInterstitialAdClosedEvent";
    static final String Interstitial_Clicked_Event = "PW_OnInterstitialAdClickedEvent";
    static final String Interstitial_RecordedImpression_Event = "PW_OnInterstitialAdRecordedImpressionEvent";

    /**
     * Only the Earned event carries parameters, which are the encoded reward type and amount.
     */
    static final String Rewarded_Loaded_Event = "PW_OnRewardedAdLoadedEvent";
    static final String Rewarded_FailedToLoad_Event = "PW_OnRewardedAdFailedToLoadEvent";
    static final String Rewarded_Opened_Event = "PW_OnRewardedAdOpenedEvent";
    static final String Rewarded_FailedToOpen_Event = "PW_OnRewardedAdFailedToOpenEvent";
    static final String Rewarded_Closed_Event = "PW_OnRewardedAdClosedEvent";
    static final String Rewarded_Earned_Event = "PW_OnRewardedAdEarnedEvent";
    static final String Rewarded_Clicked_Event = "PW_OnRewardedAdClickedEvent";
    static final String Rewarded_RecordedImpression_Event = "PW_OnRewardedAdRecordedImpressionEvent";
}
