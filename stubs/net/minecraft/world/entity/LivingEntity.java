/// Stand-in for the game (see README).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float f_20883_;

    public LivingEntity(Level level, double width, double height) {
        super(level, width, height);
    }

    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }
}
