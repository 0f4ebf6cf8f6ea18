// Stand-in for Forge 47 (not served here): the game's folders; the host sets the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public static Path gameDirectory = Path.of("run");

    public Path get() {
        return this == GAMEDIR ? gameDirectory : gameDirectory.resolve("config");
    }
}
