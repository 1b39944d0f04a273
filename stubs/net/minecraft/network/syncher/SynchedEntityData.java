// Stand-in for Minecraft 1.21.1: an entity's synced data (nothing is synced here).
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {}
}
