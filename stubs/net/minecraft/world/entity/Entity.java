/// Stand-in for the game (see README): a box of the given size standing at its position.
/// Moving only translates it; the host's collision is not played.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public final Level f_19853_;
    public boolean f_19794_;
    public float fallDistance;
    private final double width;
    private final double height;
    private double x, y, z;
    private float yRot, yHeadRot;
    private boolean onGround;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);

    /// Makes the entity and adds it to `level`.
    public Entity(Level level, double width, double height) {
        this.f_19853_ = level;
        this.width = width;
        this.height = height;
        level.entities.add(this);
    }

    public AABB m_142469_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_6080_() {
        return yHeadRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /// Nothing rides in this stand-in, so each entity rides only with itself.
    public boolean m_20159_() {
        return false;
    }

    public boolean m_20365_(Entity other) {
        return other == this;
    }

    public boolean m_5833_() {
        return false;
    }

    /// Whether this side runs the entity: the server does, the client does not.
    public boolean m_6109_() {
        return !f_19853_.m_5776_();
    }

    public boolean isAlive() {
        return f_19853_.entities.contains(this);
    }

    public void discard() {
        f_19853_.entities.remove(this);
    }

    public void m_6478_(MoverType type, Vec3 movement) {
        setPos(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
    }

    public void m_183634_() {
        fallDistance = 0.0F;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }
}
