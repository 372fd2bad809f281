// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: the game directory and the config directory inside it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;
    FMLPaths(String relative) { this.relative = relative; }

    public static void loadAbsolutePaths(Path root) { gameDir = root.toAbsolutePath(); }
    public Path get() { return relative.isEmpty() ? gameDir : gameDir.resolve(relative); }
}
