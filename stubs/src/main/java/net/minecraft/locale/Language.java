// Stand-in for Minecraft's net.minecraft.locale.Language: en_us strings from the minecraft, more_attributes and attributeslib lang files on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Language {
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        try {
            for (String namespace : new String[]{"minecraft", "more_attributes", "attributeslib"}) {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        STRINGS.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The translation of the key, or the key itself when no lang file has it. */
    public static String get(String key) {
        return STRINGS.getOrDefault(key, key);
    }
}
