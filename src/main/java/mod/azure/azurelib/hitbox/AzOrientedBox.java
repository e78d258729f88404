package mod.azure.azurelib.hitbox;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// A hitbox placed in the world: the axis-aligned `bounds` enclosing it, its center and its local +X axis.
public record AzOrientedBox(AABB bounds, double centerX, double centerZ, Vec3 axisX) {
    /// Places `hitbox` for an owner at (`x`, `y`, `z`) turned by `yaw` degrees. A local point (a, b, c) stands at
    /// (x + a·cos − c·sin, y + b, z + a·sin + c·cos).
    public static AzOrientedBox place(AzHitbox hitbox, double x, double y, double z, float yaw) {
        var box = hitbox.box();
        var angle = Math.toRadians(yaw);
        var cos = Math.cos(angle);
        var sin = Math.sin(angle);
        var localX = (box.f_82288_ + box.f_82291_) / 2.0D;
        var localZ = (box.f_82290_ + box.f_82293_) / 2.0D;
        var halfX = (box.f_82291_ - box.f_82288_) / 2.0D;
        var halfZ = (box.f_82293_ - box.f_82290_) / 2.0D;
        var centerX = x + localX * cos - localZ * sin;
        var centerZ = z + localX * sin + localZ * cos;
        var reachX = Math.abs(cos) * halfX + Math.abs(sin) * halfZ;
        var reachZ = Math.abs(sin) * halfX + Math.abs(cos) * halfZ;
        var bounds = new AABB(centerX - reachX, y + box.f_82289_, centerZ - reachZ, centerX + reachX, y + box.f_82292_, centerZ + reachZ);

        return new AzOrientedBox(bounds, centerX, centerZ, new Vec3(cos, 0.0D, sin));
    }
}
