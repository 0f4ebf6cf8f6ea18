// Stand-in for Minecraft 1.20.1 (not served here): a key binding and its buffered presses.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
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

    public String getName() {
        return this.name;
    }

    public int getKey() {
        return this.key;
    }

    public String getCategory() {
        return this.category;
    }
}
