// Stand-in for Forge 47 (not served here): minecraft, forge, and every modId of a
// META-INF/mods.toml on the class path.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    /**
     * Matches every modId line, including those in dependency entries, so a mod that is only named
     * as a dependency counts as loaded here, unlike Forge.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static ModList instance;
    private final Set<String> modIds = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream stream = url.openStream()) {
                    Matcher matcher = MOD_ID.matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        this.modIds.add(matcher.group(1));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
        }
        return instance;
    }

    public boolean isLoaded(String modId) {
        return this.modIds.contains(modId);
    }

    public Set<String> getModIds() {
        return Collections.unmodifiableSet(this.modIds);
    }
}
