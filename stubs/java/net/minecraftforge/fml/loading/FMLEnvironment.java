// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the side the game runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
