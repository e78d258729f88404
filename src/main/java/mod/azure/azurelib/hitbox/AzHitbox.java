package mod.azure.azurelib.hitbox;

import net.minecraft.world.phys.AABB;

/// One declared hitbox: `box` in its owner's local space (relative to the owner's position, before its yaw) and
/// how other entities collide with it.
public record AzHitbox(AABB box, AzHitboxCollider collider) {
    public boolean hasCollider() {
        return collider != AzHitboxCollider.NONE;
    }
}
