// Stand-in for Minecraft 1.20.1 (not served here): a chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent m_6881_();

    default MutableComponent copy() {
        return m_6881_();
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    static MutableComponent empty() {
        return m_237119_();
    }
}
