// Stand-in for Minecraft 1.21.1: a key binding; the keyboard's part is press().
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Stand-in: what the keyboard does when the player presses the key. */
    public void press() { clickCount++; }
}
