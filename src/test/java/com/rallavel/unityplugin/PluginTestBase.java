package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.PWAssetConfigFileLoader;
import com.melrelix.playwiresdk.PWStringConfigFileLoader;
import com.melrelix.playwiresdk.RallavelSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays Unity's part for each test: a fresh activity as Unity's, the plugin back to its state before
 * initialization, and every message sent to Unity captured from standard output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * The text after this prefix is one JSON message. Output lines without the prefix are ignored.
     */
    private static final String MESSAGE_PREFIX = "UnitySendMessage RallavelSDKCallback HandleEvent ";

    protected Activity activity;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream standardOutput;

    @Before
    public void startUnity() throws Exception {
        // The plugin keeps its state in statics, which outlive a test.
        plugin("isInitialized").set(null, false);
        // The managers also outlive a test. Without clearing them, an ad loaded in one test would
        // already be ready in the next.
        for (String managers : new String[] {"bannersAdUnitManagers", "interstitialsAdUnitManagers", "rewardedAdUnitManagers"}) {
            ((Map<?, ?>) plugin(managers).get(null)).clear();
        }
        // Each test starts from the bundled asset config, even if the previous test set a string
        // config.
        RallavelSDK.INSTANCE.setConfigLoader(new PWAssetConfigFileLoader("PWConfigFile.json"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        standardOutput = System.out;
        // Output is captured only from here on, so anything printed while the activity was set up
        // is never read as a message.
        System.setOut(new PrintStream(output, true));
    }

    @After
    public void stopUnity() {
        // Restored after every test, including a failing one.
        System.setOut(standardOutput);
    }

    private static Field plugin(final String name) throws NoSuchFieldException {
        Field field = RallavelUnityPlugin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Initializes the plugin with this config string. */
    protected void initialize(final String config) {
        RallavelSDK.INSTANCE.setConfigLoader(new PWStringConfigFileLoader(config));
        RallavelUnityPlugin.initializeSdk();
    }

    /** The messages sent to Unity so far, and forgets them. */
    protected List<JSONObject> messages() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        // Split on newlines, so each message must fit on one line.
        for (String line : output.toString().split("\n")) {
            if (line.startsWith(MESSAGE_PREFIX)) messages.add(new JSONObject(line.substring(MESSAGE_PREFIX.length())));
        }
        // Reset so each call returns only the messages sent since the previous call.
        output.reset();
        return messages;
    }

    /** The names of the messages sent to Unity so far, and forgets them. */
    protected List<String> names() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject message : messages()) names.add(message.getString("name"));
        return names;
    }
}
