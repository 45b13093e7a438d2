package io.fruitful.aussiecabs.passenger.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that hold for one session of the app.
 */
public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    private final Map<String, Object> settings = new HashMap<>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        settings.clear();
    }
}
