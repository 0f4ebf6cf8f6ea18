// Stand-in for Minecraft 1.20.1 (not served here): a namespaced id such as "minecraft:paper".
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // Minecraft throws ResourceLocationException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * "a:b", or "b" for "minecraft:b"; null when the id is not valid.
     */
    public static ResourceLocation m_135820_(String id) {
        int separator = id.indexOf(':');
        try {
            // ":paper" gives null here, unlike Minecraft, where an empty namespace before the
            // colon means "minecraft".
            return separator < 0 ? new ResourceLocation("minecraft", id) : new ResourceLocation(id.substring(0, separator), id.substring(separator + 1));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public String m_135815_() {
        return this.path;
    }

    public String m_135827_() {
        return this.namespace;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && location.namespace.equals(this.namespace) && location.path.equals(this.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.namespace, this.path);
    }
}
