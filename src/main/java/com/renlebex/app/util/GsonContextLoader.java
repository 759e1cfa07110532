package com.renlebex.app.util;

import com.google.gson.Gson;

/**
 * Hands out the one Gson instance the app parses and writes its JSON with.
 */
public class GsonContextLoader {
    private static final Gson gson = new Gson();

    public static Gson getGsonContext() {
        return gson;
    }
}
