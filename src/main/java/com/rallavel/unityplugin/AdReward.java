/*
 * Holds a rewarded ad's reward and encodes it as string pairs for a Unity message.
 */
package com.rallavel.unityplugin;

import java.util.HashMap;

/**
 * The reward a user earned from a rewarded ad.
 */
public class AdReward implements ParametersEncodable {
    private final String type;
    private final int amount;

    public AdReward(final String type, final int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public HashMap<String, String> encodeToParameters() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        // The amount is sent as decimal text, so a reward of 1 arrives as "1".
        parameters.put("amount", String.valueOf(amount));
        return parameters;
    }
}
