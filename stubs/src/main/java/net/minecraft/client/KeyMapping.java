// Stand-in for Minecraft 1.20.1 (not served here): a key binding and its buffered presses.
package net.minecraft.client;

public class KeyMapping {
    private final int key;
    private int clickCount;

    /**
     * Name and category are dropped, while the game's KeyMapping keeps both.
     */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public boolean m_90859_() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    /**
     * Host-side: the bound key is pressed once.
     */
    public void press() {
        this.clickCount++;
    }

    public int getKey() {
        return this.key;
    }
}
