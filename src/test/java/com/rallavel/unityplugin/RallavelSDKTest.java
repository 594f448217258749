/*
 * Tests the SDK core under the plugin test setup. It checks that the asset and string loaders
 * parse the same config and reject bad input, and that ad unit names come back in config order. It
 * also checks that bid targeting reaches the final ad request, that mediators are started and told
 * of consent, that consent is asked in the EEA only until it is held, and that child protection
 * sets both Google request tags. Test mediator and bidder classes record or fake what the SDK
 * hands them.
 */
package com.rallavel.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.melrelix.playwiresdk.PWAdBidder;
import com.melrelix.playwiresdk.PWAdMediator;
import com.melrelix.playwiresdk.PWAdMediatorConfig;
import com.melrelix.playwiresdk.PWAdMediatorType;
import com.melrelix.playwiresdk.PWAdMode;
import com.melrelix.playwiresdk.PWAdServerConfig;
import com.melrelix.playwiresdk.PWAdServerType;
import com.melrelix.playwiresdk.PWAdUnit;
import com.melrelix.playwiresdk.PWAdUnitStoreConfig;
import com.melrelix.playwiresdk.PWAssetConfigFileLoader;
import com.melrelix.playwiresdk.PWStringConfigFileLoader;
import com.melrelix.playwiresdk.PWUMPDebug;
import com.melrelix.playwiresdk.PWUMPManager;
import com.melrelix.playwiresdk.RallavelSDK;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;

public class RallavelSDKTest extends PluginTestBase {
    /** Records what the SDK hands its mediators. */
    public static class RecordingMediator extends PWAdMediator {
        /**
         * These fields are static because the SDK builds mediators itself through the no-arg
         * constructor, so the test never holds the instance. The values also carry over to later
         * tests unless reset.
         */
        static PWAdMediatorConfig initializedWith;
        static boolean gdprEnabled;
        static Bundle targeting;

        @Override
        public void initialize() {
            initializedWith = getConfig();
        }

        @Override
        public void enableGDPR() {
            gdprEnabled = true;
        }

        @Override
        public void configureRequestBuilder(AdManagerAdRequest.Builder builder) {
            // Keeps the custom targeting of the builder the SDK is about to load, so a test can
            // see which bid reached the request.
            targeting = builder.build().getCustomTargeting();
        }
    }

    /** Bids with targeting that names the server config. */
    public static class NamingBidder extends PWAdBidder {
        @Override
        public void requestBid(PWAdUnit adUnit, PWAdServerConfig serverConfig,
                               Function1<? super AdManagerAdRequest.Builder, Unit> completion) {
            // Completes at once with a single targeting key that holds the server config's name.
            completion.invoke(new AdManagerAdRequest.Builder().addCustomTargeting("server", serverConfig.getName()));
        }
    }

    private static void registerRecordingMediator() {
        RallavelSDK.INSTANCE.setMediatorClassForMediatorType(JvmClassMappingKt.getKotlinClass(RecordingMediator.class), PWAdMediatorType.Vungle);
    }

    @Test
    public void assetAndStringLoadersGiveTheSameConfig() throws Exception {
        String text;
        try (InputStream asset = activity.getAssets().open("PWConfigFile.json")) {
            text = new String(asset.readAllBytes(), StandardCharsets.UTF_8);
        }
        PWAdUnitStoreConfig fromAsset = new PWAssetConfigFileLoader("PWConfigFile.json").getConfig(activity);
        assertNotNull(fromAsset);
        assertEquals(fromAsset, new PWStringConfigFileLoader(text).getConfig(activity));
        // The asset's second mediator entry is expected to be Vungle with the app id vungle-app.
        assertEquals(new PWAdMediatorConfig(PWAdMediatorType.Vungle, "vungle-app"), fromAsset.getMediators().get(1));
    }

    @Test
    public void loadersGiveNullForAMissingAssetOrABadString() {
        assertNull(new PWAssetConfigFileLoader("missing.json").getConfig(activity));
        assertNull(new PWStringConfigFileLoader("not json").getConfig(activity));
        // This ad unit lacks gadUnitId, a required key, so parsing throws and the loader gives
        // null.
        assertNull(new PWStringConfigFileLoader("{\"adUnits\": [{\"name\": \"banner\", \"mode\": \"Banner\"}]}").getConfig(activity));
        // An unknown enum name throws in valueOf and also gives null.
        assertNull(new PWStringConfigFileLoader("{\"mediators\": [{\"type\": \"Unknown\", \"appId\": \"id\"}]}").getConfig(activity));

        // An empty object is valid: every section is absent, so app is null and the lists are
        // empty.
        PWAdUnitStoreConfig empty = new PWStringConfigFileLoader("{}").getConfig(activity);
        assertNull(empty.getApp());
        assertEquals(List.of(), empty.getAdUnits());
    }

    @Test
    public void adUnitNamesListEachUnitsModeAndName() {
        RallavelUnityPlugin.initializeSdk();
        assertEquals(List.of(new Pair<>(PWAdMode.Banner, "banner"), new Pair<>(PWAdMode.Interstitial, "interstitial"),
                new Pair<>(PWAdMode.Rewarded, "rewarded")), RallavelSDK.INSTANCE.adUnitNames());
    }

    @Test
    public void bidTargetingReachesTheAdRequest() {
        RallavelUnityPlugin.initializeSdk();
        // Registered after initialization; the assertions below show that its request builder hook
        // still sees each load.
        registerRecordingMediator();

        RallavelUnityPlugin.loadBanner("banner", "BottomCenter");
        // The test expects the banner unit's bid to come from Amazon, whose targeting carries the
        // amznslots key.
        assertEquals("amazon-banner-slot_320x50", RecordingMediator.targeting.getString("amznslots"));
        RallavelUnityPlugin.loadInterstitial("interstitial");
        assertEquals("prebid-interstitial", RecordingMediator.targeting.getString("hb_pb_config"));
        RallavelUnityPlugin.loadRewarded("rewarded");
        // The rewarded unit has no bidder, so its request goes out with empty targeting.
        assertTrue(RecordingMediator.targeting.isEmpty());

        // Changing the class for Prebid takes effect on the next load, and NamingBidder's key
        // shows that the interstitial's server config is named prebid.
        RallavelSDK.INSTANCE.setBidderClassForServerType(JvmClassMappingKt.getKotlinClass(NamingBidder.class), PWAdServerType.Prebid);
        RallavelUnityPlugin.loadInterstitial("interstitial");
        assertEquals("prebid", RecordingMediator.targeting.getString("server"));
    }

    @Test
    public void mediatorRegisteredAfterTheConfigIsStartedAndToldOfConsent() {
        RallavelUnityPlugin.initializeSdk();
        // Reset because the recorder's static fields keep values from earlier tests.
        RecordingMediator.initializedWith = null;
        RecordingMediator.gdprEnabled = false;

        registerRecordingMediator();
        // A mediator registered after initializeSdk is still started at once with its config
        // entry.
        assertEquals(new PWAdMediatorConfig(PWAdMediatorType.Vungle, "vungle-app"), RecordingMediator.initializedWith);

        PWUMPManager manager = new PWUMPManager();
        // Forcing the EEA and resetting the stored info makes consent be asked for and obtained,
        // and that consent must reach enableGDPR.
        manager.setDebug(new PWUMPDebug.PWUMPDebugBuilder(activity).forcingEEALocation().resettingInfo().build());
        manager.requestConsent(activity, null);
        assertTrue(RecordingMediator.gdprEnabled);
    }

    @Test
    public void consentIsAskedInTheEEAUntilObtained() {
        List<PWUMPManager.Result> results = new ArrayList<>();
        PWUMPManager manager = new PWUMPManager();
        PWUMPDebug notEEA = new PWUMPDebug.PWUMPDebugBuilder(activity).forcingNotEEALocation().resettingInfo().build();
        PWUMPDebug eea = new PWUMPDebug.PWUMPDebugBuilder(activity).forcingEEALocation().build();
        PWUMPDebug eeaReset = new PWUMPDebug.PWUMPDebugBuilder(activity).forcingEEALocation().resettingInfo().build();
        // The runs go in this order. Outside the EEA, consent is not required. The first EEA run
        // with a reset asks for consent and acquires it. The EEA run without a reset keeps that
        // consent, so none is required. Resetting again asks for consent and acquires it once
        // more.
        for (PWUMPDebug debug : new PWUMPDebug[] {notEEA, eeaReset, eea, eeaReset}) {
            manager.setDebug(debug);
            manager.requestConsent(activity, result -> {
                results.add(result);
                return Unit.INSTANCE;
            });
        }
        assertEquals(List.of(PWUMPManager.Result.ConsentNotRequired, PWUMPManager.Result.ConsentAquired,
                PWUMPManager.Result.ConsentNotRequired, PWUMPManager.Result.ConsentAquired), results);
    }

    @Test
    public void childProtectionSetsBothRequestTags() {
        // The request configuration applies to the whole process, so it is cleared first to keep
        // earlier tests from leaking into this one.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        initialize("{\"app\": {\"childProtection\": false}}");
        // With child protection off, the child-directed tag stays unspecified.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());

        initialize("{\"app\": {\"childProtection\": true}}");
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        // With child protection on, the under-age-of-consent tag is set as well as the
        // child-directed one.
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());
    }
}
