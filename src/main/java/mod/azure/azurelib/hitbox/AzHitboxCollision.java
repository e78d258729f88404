package mod.azure.azurelib.hitbox;

import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/// Finds the entities whose colliders may reach into an area.
public final class AzHitboxCollision {
    /// The farthest any declared collider reaches from its owner's position, at any yaw.
    private static volatile double reach = 0.0D;

    private AzHitboxCollision() {
        throw new UnsupportedOperationException();
    }

    static synchronized void extendReach(double distance) {
        reach = Math.max(reach, distance);
    }

    /// A collider can stand outside its owner's bounding box, which is all that `lookup` tests, hence the reach.
    public static List<Entity> findCandidates(AABB area, Function<AABB, List<Entity>> lookup) {
        return lookup.apply(area.m_82400_(reach));
    }
}
