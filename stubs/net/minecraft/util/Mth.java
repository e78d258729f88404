/// Stand-in for the game (see README).
package net.minecraft.util;

public class Mth {
    /// Degrees wrapped into [-180, 180).
    public static double m_14175_(double degrees) {
        return (degrees % 360.0D + 540.0D) % 360.0D - 180.0D;
    }
}
