package mod.azure.azurelib.hitbox;

import java.util.List;

/// The hitboxes an entity declares, in declaration order. Declaring a set that holds a collider enables the
/// collision hooks and widens the collider search to its reach.
public final class AzHitboxSet {
    private final List<AzHitbox> hitboxes;
    private final boolean hasColliders;

    public AzHitboxSet(AzHitbox... hitboxes) {
        this.hitboxes = List.of(hitboxes);
        this.hasColliders = this.hitboxes.stream().anyMatch(AzHitbox::hasCollider);

        if (!hasColliders) {
            return;
        }

        var reach = 0.0D;

        for (var hitbox : hitboxes) {
            if (hitbox.hasCollider()) {
                var box = hitbox.box();
                // The farthest a corner can stand from the owner's position at any yaw, or its farthest height.
                var horizontal = Math.hypot(Math.max(Math.abs(box.f_82288_), Math.abs(box.f_82291_)), Math.max(Math.abs(box.f_82290_), Math.abs(box.f_82293_)));
                reach = Math.max(reach, Math.max(horizontal, Math.max(Math.abs(box.f_82289_), Math.abs(box.f_82292_))));
            }
        }

        AzHitboxCollision.extendReach(reach);
        AzHitboxPlatforms.markCollidersPresent();
    }

    public AzHitbox get(int index) {
        return hitboxes.get(index);
    }

    public int size() {
        return hitboxes.size();
    }

    public boolean hasColliders() {
        return hasColliders;
    }
}
