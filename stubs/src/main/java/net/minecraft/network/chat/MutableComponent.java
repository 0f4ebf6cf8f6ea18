// Stand-in for Minecraft 1.20.1 (not served here): a component with siblings and a style; keys are
// looked up in the loaded mods' assets/<modid>/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModList;

public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent append(Component sibling) {
        return m_7220_(sibling);
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        this.style.add(format);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return m_130940_(format);
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            m_130940_(format);
        }
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(this.text, this.key, this.args);
        copy.siblings.addAll(this.siblings);
        copy.style.addAll(this.style);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(this.key == null ? this.text : translate());
        this.siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    /**
     * Host-side: the last colour in this component's style, or null for none.
     */
    public Integer getColor() {
        Integer color = null;
        for (ChatFormatting format : this.style) {
            color = format == ChatFormatting.RESET ? null : format.getColor() == null ? color : format.getColor();
        }
        return color;
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        String pattern = language().getOrDefault(this.key, this.key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder builder = new StringBuilder();
        int next = 0;
        // Only %s and %n$s are matched, so a %% in a pattern stays as two characters, where the
        // game prints one %.
        while (matcher.find()) {
            int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
            // An argument past the end becomes empty text. In the game, such an index makes the
            // whole pattern show unformatted.
            Object arg = index < this.args.length ? this.args[index] : "";
            matcher.appendReplacement(builder, Matcher.quoteReplacement(arg instanceof Component component ? component.getString() : String.valueOf(arg)));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String modId : ModList.get().getModIds()) {
                try (InputStream stream = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                    if (stream != null) {
                        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                        language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    }
                } catch (java.io.IOException exception) {
                    throw new java.io.UncheckedIOException(exception);
                }
            }
        }
        return language;
    }
}
