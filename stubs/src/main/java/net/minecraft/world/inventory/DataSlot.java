// Stand-in for Minecraft 1.20.1 (not served here): an int a menu keeps in step with the client.
package net.minecraft.world.inventory;

public class DataSlot {
    private int value;

    public static DataSlot m_39401_() {
        return new DataSlot();
    }

    public void m_6422_(int value) {
        this.value = value;
    }

    public int m_6501_() {
        return this.value;
    }
}
