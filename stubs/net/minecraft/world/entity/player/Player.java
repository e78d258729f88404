/// Stand-in for the game (see README).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final boolean localPlayer;

    public Player(Level level, boolean localPlayer) {
        super(level, 0.6D, 1.8D);
        this.localPlayer = localPlayer;
    }

    /**
     * The constructor's flag decides this here, while the game answers true only for its
     * client-side player subclass.
     */
    public boolean m_7578_() {
        return localPlayer;
    }
}
