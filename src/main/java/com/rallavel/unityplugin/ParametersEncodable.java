package com.rallavel.unityplugin;

import java.util.HashMap;

/**
 * An object that travels to Unity as the string pairs of a message's parameters.
 */
public interface ParametersEncodable {
    /**
     * Keys and values are strings only. The implementer converts any numbers.
     */
    HashMap<String, String> encodeToParameters();
}
