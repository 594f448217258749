package com.rallavel.unityplugin;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Builds the JSON string handed to Unity for each plugin event.
 */
class RallavelUnityMessageBuilder {
    private RallavelUnityMessageBuilder() {
    }

    static String build(final String name) {
        return new UnityMessage(name, null, null).convert();
    }

    static String build(final String name, final String adUnitId) {
        return new UnityMessage(name, adUnitId, null).convert();
    }

    static String build(final String name, final String adUnitId, final HashMap<String, String> parameters) {
        return new UnityMessage(name, adUnitId, parameters).convert();
    }

    /**
     * Flattens the object to string pairs first, so only what encodeToParameters returns reaches
     * Unity.
     */
    static String build(final String name, final String adUnitId, final ParametersEncodable encodable) {
        HashMap<String, String> result = encodable.encodeToParameters();
        return new UnityMessage(name, adUnitId, result).convert();
    }

    private static class UnityMessage {
        /**
         * The name of the Unity method that must be called from the plugin.
         */
        String name;
        /**
         * The unique identifier that links an ad event with a Rallavel ad unit.
         */
        String adUnitId;
        /**
         * The parameters that are to be sent along with the name of the method into a JSON object.
         */
        HashMap<String, String> parameters;

        /**
         * Constructor for UnityMessage; this object is only built internally by the build() static
         * methods.
         *
         * @param name The name of the Unity method that must be called from the plugin.
         * @param adUnitId The unique identifier that links an ad event with a Rallavel ad unit.
         * @param parameters The parameters that are to be sent along with the name of the method into a
         *     JSON object.
         */
        protected UnityMessage(final String name, final String adUnitId, final HashMap<String, String> parameters) {
            this.name = name;
            this.adUnitId = adUnitId;
            this.parameters = parameters;
        }

        /**
         * Converts this object to a JSON string whose parameters are base-64 encoded JSON.
         *
         * @return JSON string, or an empty string if the name is blank.
         */
        protected String convert() {
            // A null or blank name yields an empty string, since Unity has no method to call.
            if (name == null || name.trim().isEmpty()) return "";
            Gson gson = new Gson();
            HashMap<String, String> result = new HashMap<>();

            // Insert the name of the method.
            result.put("name", this.name);

            // Insert the adUnitId
            result.put("adUnitId", this.adUnitId);

            //Base-64 encode the parameters and insert it in the result.
            if (this.parameters != null && !this.parameters.isEmpty()) {
                // The parameters are serialized to JSON and Base64-encoded so they travel as one
                // string field. The platform charset is used, and DEFAULT mode can insert line
                // breaks, so the Unity side must tolerate them when decoding.
                result.put("parameters", Base64.encodeToString(gson.toJson(this.parameters).getBytes(), Base64.DEFAULT));
            }

            // Convert result to a JSON string and return.
            return gson.toJson(result);
        }
    }
}
