package mod.azure.azurelib.hitbox;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/// Put on an entity that declares hitboxes.
public interface AzHitboxHolder {
    @Nullable
    AzHitboxSet getHitboxSet();

    /// Whether `mover` collides with, stands on and rides the collider `hitbox`; by default every mover does.
    default boolean canCollideWithHitbox(AzHitbox hitbox, Entity mover) {
        return true;
    }

    /// Whether riders turn with the collider `hitbox` as well as move with it; by default they do.
    default boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
        return true;
    }
}
