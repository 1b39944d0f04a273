// Stand-in for NeoForge 21.1: the side this game runs on (a client here, unless a test says otherwise).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
