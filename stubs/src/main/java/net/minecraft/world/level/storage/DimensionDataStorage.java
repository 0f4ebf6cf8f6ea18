// Stand-in for Minecraft 1.20.1 (not served here): saved data by name, kept in <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /**
     * The same instance for a name while the server runs; loaded from its file when there is one.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) this.cache.computeIfAbsent(name, ignored -> {
            Path file = this.dataFolder.resolve(name + ".dat");
            if (!Files.exists(file)) {
                return create.get();
            }
            // The file is read with Java object serialization, not the game's compressed NBT
            // format, and a failed read throws here, where Minecraft logs it and falls back to
            // create.
            try (ObjectInputStream input = new ObjectInputStream(Files.newInputStream(file))) {
                return load.apply((CompoundTag) input.readObject());
            } catch (IOException | ClassNotFoundException exception) {
                throw new IllegalStateException("Could not load " + file, exception);
            }
        });
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return m_164861_(load, create, name);
    }

    /**
     * Host-side: writes every dirty entry back to its file.
     */
    public void save() {
        // A failed write throws here and stops the remaining entries from being saved, where
        // Minecraft logs the failure.
        this.cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(this.dataFolder);
                try (ObjectOutputStream output = new ObjectOutputStream(Files.newOutputStream(this.dataFolder.resolve(name + ".dat")))) {
                    output.writeObject(data.m_7176_(new CompoundTag()));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }
}
