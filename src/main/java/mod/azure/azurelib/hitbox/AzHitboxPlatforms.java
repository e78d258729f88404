package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/// Shared authority for hitbox collider behaviour.
///
/// Solid colliders always block. Platform surfaces are one-sided: they only collide with movers whose
/// feet are at or near the top. Riders standing on a collider are carried when it moves or turns.
public final class AzHitboxPlatforms {
    /// How far below a platform top the mover's feet may be and still be supported by it.
    public static final double PLATFORM_STEP = 0.5D;
    /// Slack above a collider top within which riders still count as standing on it.
    private static final double STAND_EPSILON = 0.05D;
    /// Largest per-tick collider displacement on any axis (blocks) that still carries riders.
    private static final double MAX_CARRY = 4.0D;
    /// Largest per-tick heading change (degrees) that still carries riders.
    private static final double MAX_TURN = 90.0D;
    /**
     * Volatile so every thread sees the flag once set. Nothing here clears it, and while it is
     * false every hook returns at once.
     */
    private static volatile boolean collidersPresent = false;

    private AzHitboxPlatforms() {
        throw new UnsupportedOperationException();
    }

    /// Records that at least one hitbox declares a collider, enabling the collision hooks game-wide.
    static void markCollidersPresent() {
        collidersPresent = true;
    }

    public static boolean collidersPresent() {
        return collidersPresent;
    }

    /// Whether the entity has a hitbox set that declares any collider.
    public static boolean hasColliders(Entity entity) {
        if (!(entity instanceof AzHitboxHolder holder)) {
            return false;
        }

        var set = holder.getHitboxSet();

        return set != null && set.hasColliders();
    }

    /// The shared collider acceptance rule: whether a mover whose entity box is `moverBox` collides with
    /// the collider `hitbox` occupying `bounds`.
    ///
    /// - [AzHitboxCollider#SOLID] always collides.
    /// - [AzHitboxCollider#PLATFORM] collides only while the mover's feet are no more than one step
    ///   below the box top.
    /// - [AzHitboxCollider#NONE] never collides.
    public static boolean accepts(AzHitbox hitbox, AABB bounds, AABB moverBox) {
        return switch (hitbox.collider()) {
            case NONE -> false;
            case SOLID -> true;
            // Example: with a box top at 3.0, feet at 2.5 or higher collide, while feet at 2.4
            // pass through from below.
            case PLATFORM -> moverBox.f_82289_ >= bounds.f_82292_ - PLATFORM_STEP;
        };
    }

    /// Returns `shapes` extended by the accepted colliders overlapping `area`, or `shapes` itself when
    /// the mover ignores colliders or none are found.
    public static List<VoxelShape> appendColliders(Entity mover, AABB area, List<VoxelShape> shapes) {
        // Returns the caller's list untouched whenever nothing is added. Otherwise a new list
        // holds the original shapes first, then the colliders.
        if (!collidesWithHitboxes(mover)) {
            return shapes;
        }

        var moverBox = mover.m_142469_();
        List<VoxelShape> extra = new ArrayList<>();
        forEachCollider(mover, area, (owner, hitbox, index, bounds) -> {
            if (accepts(hitbox, bounds, moverBox)) {
                extra.add(Shapes.m_83064_(bounds));
            }
            // Never stops early, so every accepted collider in the area is added.
            return false;
        });

        if (extra.isEmpty()) {
            return shapes;
        }

        var out = new ArrayList<VoxelShape>(shapes.size() + extra.size());
        out.addAll(shapes);
        out.addAll(extra);
        return out;
    }

    /// Lifts a non-rising mover onto the highest accepted collider top that lies between its moved feet
    /// and one step above its current feet. Returns `result` unchanged when no such top exists or the
    /// lifted box would collide with the world.
    public static Vec3 resolveStanding(Entity mover, Vec3 movement, Vec3 result) {
        // A mover that asked to rise or ended up rising is never snapped down onto a top.
        if (!collidesWithHitboxes(mover) || movement.f_82480_ > 0.0D || result.f_82480_ > 0.0D) {
            return result;
        }

        var box = mover.m_142469_();
        var moved = box.m_82386_(result.f_82479_, result.f_82480_, result.f_82481_);
        // Vertically the area spans from the lower of the moved and current feet up to one step
        // above the current feet, so tops crossed during the fall are found too.
        var area = new AABB(moved.f_82288_, Math.min(moved.f_82289_, box.f_82289_), moved.f_82290_, moved.f_82291_, box.f_82289_ + PLATFORM_STEP, moved.f_82293_);
        final var best = new double[] {Double.NEGATIVE_INFINITY};

        forEachCollider(mover, area, (owner, hitbox, index, bounds) -> {
            var top = bounds.f_82292_;

            // Tops at or below the moved feet are skipped, since the mover already ends above
            // them.
            if (top > moved.f_82289_ && top <= box.f_82289_ + PLATFORM_STEP && accepts(hitbox, bounds, box) && overlapsHorizontally(moved, bounds) && top > best[0]) {
                best[0] = top;
            }

            return false;
        });

        if (best[0] == Double.NEGATIVE_INFINITY) {
            return result;
        }

        // Lift is measured from the current feet. Example: feet at 10.0 and best top 10.4 replace
        // the vertical movement with 0.4.
        var lift = best[0] - box.f_82289_;

        // Only lift when the mover fits at the new height.
        if (!mover.f_19853_.m_45756_(mover, box.m_82386_(result.f_82479_, lift, result.f_82481_))) {
            return result;
        }

        return new Vec3(result.f_82479_, lift, result.f_82481_);
    }

    /// Whether an accepted collider inside `area` stops the entity's fall.
    public static boolean blocksFall(Entity entity, AABB area) {
        if (!collidersPresent || entity.f_19794_ || entity.m_5833_()) {
            return false;
        }

        var moverBox = entity.m_142469_();
        var found = new boolean[1];

        forEachCollider(entity, area, (owner, hitbox, index, bounds) -> {
            if (accepts(hitbox, bounds, moverBox)) {
                found[0] = true;
                // The first accepted collider is enough, so the search stops there.
                return true;
            }
            return false;
        });

        return found[0];
    }

    /// Whether any collider lies just below the entity's feet.
    public static boolean isSupported(Entity entity) {
        if (!collidersPresent) {
            return false;
        }

        var box = entity.m_142469_();
        // Grows the box by 0.0625 on every side, then extends it 0.55 further down. Feet at 5.0
        // search down to 4.3875. Any collider counts here; acceptance is not checked.
        var area = box.m_82400_(0.0625D).m_82363_(0.0D, -(STAND_EPSILON + PLATFORM_STEP), 0.0D);
        var found = new boolean[1];

        forEachCollider(entity, area, (owner, hitbox, index, bounds) -> {
            found[0] = true;
            return true;
        });

        return found[0];
    }

    /// Per-tick update for an entity with colliders: compares each collider's center, top and heading with
    /// the previous tick's values and carries riders by the difference. History is only used when it is
    /// from the immediately preceding tick; moves or turns beyond [#MAX_CARRY] / [#MAX_TURN] carry nothing.
    public static void tickPlatform(Entity platform) {
        if (!collidersPresent || !hasColliders(platform)) {
            return;
        }

        var state = AzHitboxes.getLiveState(platform);

        if (state == null) {
            var current = AzHitboxes.getState(platform);

            if (current != null) {
                // Breaks continuity, so when the state returns its first tick only records
                // positions and carries nothing.
                current.colliderHistoryTime = Long.MIN_VALUE;
            }

            return;
        }

        var holder = (AzHitboxHolder)platform;
        var set = state.set();
        var boxes = state.worldBoxes(platform);
        var gameTime = platform.f_19853_.m_46467_();
        // If even one tick is skipped, the stored values are not compared and riders are not
        // carried on that tick.
        var continuous = state.colliderHistoryTime == gameTime - 1L;
        var lastValues = state.colliderHistory;
        var lastValid = state.colliderHistoryValid;
        var carried = new HashSet<Entity>();

        for (int i = 0; i < boxes.length; i++) {
            var hitbox = set.get(i);

            if (!hitbox.hasCollider()) {
                continue;
            }

            var box = boxes[i];

            if (box == null) {
                // Marked invalid so a box that reappears elsewhere is not taken as a huge move.
                lastValid[i] = false;
                continue;
            }

            var bounds = box.bounds();
            var cx = box.centerX();
            var cz = box.centerZ();
            var top = bounds.f_82292_;
            // Surface heading for yaw-following riders, read straight off the OBB's world X axis (its
            // local +X). NaN once the mapping degenerates, skipping the turn carry below.
            var heading = heading(box);
            // History holds four values per hitbox index: center X, top, center Z and heading. Its
            // length must be at least four times the box count.
            var base = i * 4;

            if (continuous && lastValid[i]) {
                var dx = cx - lastValues[base];
                // Vertical motion is tracked on the top face, not the center.
                var dy = top - lastValues[base + 1];
                var dz = cz - lastValues[base + 2];
                var prevHeading = lastValues[base + 3];
                // When either heading is NaN or the holder does not rotate riders, turn is 0 and
                // only translation is carried.
                var turn = !Double.isNaN(heading) && !Double.isNaN(prevHeading) && holder.shouldRotateHitboxRiders(hitbox) ? Mth.m_14175_(Math.toDegrees(heading - prevHeading)) : 0.0D;

                if (dx != 0.0D || dy != 0.0D || dz != 0.0D || turn != 0.0D) {
                    // Jumps larger than the carry limits leave riders behind.
                    if (Math.abs(dx) < MAX_CARRY && Math.abs(dy) < MAX_CARRY && Math.abs(dz) < MAX_CARRY && Math.abs(turn) < MAX_TURN) {
                        carryRiders(platform, holder, hitbox, bounds, cx, cz, dx, dy, dz, turn, carried);
                    }
                }
            }

            // History is recorded even when the move was too large to carry, so the next tick
            // compares against the new position.
            lastValues[base] = cx;
            lastValues[base + 1] = top;
            lastValues[base + 2] = cz;
            lastValues[base + 3] = heading;
            lastValid[i] = true;
        }

        state.colliderHistoryTime = gameTime;
    }

    /// Moves the riders standing on one collider, and not yet in `carried`, by its displacement `dx`/`dy`/`dz`
    /// and, when `turn` (degrees) is non-zero, rotates their position and yaw around the collider's previous center.
    private static void carryRiders(Entity platform, AzHitboxHolder holder, AzHitbox hitbox, AABB bounds, double cx, double cz, double dx, double dy, double dz, double turn, Set<Entity> carried) {
        var top = bounds.f_82292_;
        var prevTop = top - dy;
        // The range spans both the old and new tops so riders are found whether the collider rose
        // or sank. Example: top 5.0 and dy 0.5 search feet from 4.0 to 5.05.
        var minFeetY = Math.min(top, prevTop) - PLATFORM_STEP;
        var maxFeetY = Math.max(top, prevTop) + STAND_EPSILON;
        var searchBox = new AABB(bounds.f_82288_, minFeetY, bounds.f_82290_, bounds.f_82291_, maxFeetY, bounds.f_82293_);
        var riders = platform.f_19853_.m_6249_(platform, searchBox, rider -> {
            if (!isCarriable(rider, platform) || !holder.canCollideWithHitbox(hitbox, rider)) {
                return false;
            }

            var feetY = rider.m_142469_().f_82289_;

            return feetY >= minFeetY && feetY <= maxFeetY && overlapsHorizontally(rider.m_142469_(), bounds) && carried.add(rider);
        });
        var yaw = Math.toRadians(turn);
        var cos = Math.cos(yaw);
        var sin = Math.sin(yaw);
        var prevCx = cx - dx;
        var prevCz = cz - dz;

        for (var rider : riders) {
            var moveX = dx;
            var moveZ = dz;

            if (turn != 0.0D) {
                var relX = rider.m_20185_() - prevCx;
                var relZ = rider.m_20189_() - prevCz;

                // Rotates the rider's offset from the previous center by turn and adds the change.
                // Example: turn 90° and offset (1, 0) add (-1, +1).
                moveX += relX * cos - relZ * sin - relX;
                moveZ += relX * sin + relZ * cos - relZ;

                var deltaDeg = (float)turn;

                // All three rotations shift by the same turn, so the rider keeps its facing
                // relative to the surface.
                rider.m_146922_(rider.m_146908_() + deltaDeg);
                rider.m_5616_(rider.m_6080_() + deltaDeg);

                if (rider instanceof LivingEntity living) {
                    living.m_5618_(living.f_20883_ + deltaDeg);
                }
            }

            rider.m_6478_(MoverType.SHULKER_BOX, new Vec3(moveX, dy, moveZ));
            // Keep the carried rider grounded and drop any accumulated fall.
            rider.m_6853_(true);
            rider.m_183634_();

            var velocity = rider.m_20184_();

            // Only downward velocity is cleared, so upward velocity set this tick is kept.
            if (velocity.f_82480_ < 0.0D) {
                rider.m_20334_(velocity.f_82479_, 0.0D, velocity.f_82481_);
            }
        }
    }

    private static boolean isCarriable(Entity rider, Entity platform) {
        // Each side carries only the riders whose movement it simulates.
        return rider != platform && rider.m_20096_() && !rider.m_20159_() && !rider.f_19794_ && !rider.m_5833_() && !rider.m_20365_(platform) && simulatesMovement(rider);
    }

    /// Whether this side simulates the rider's movement: on the client, players that drive themselves and
    /// other entities that are controlled locally; on the server, locally controlled non-players.
    private static boolean simulatesMovement(Entity rider) {
        if (rider.f_19853_.m_5776_()) {
            return rider instanceof Player player ? player.m_7578_() : rider.m_6109_();
        }

        return !(rider instanceof Player) && rider.m_6109_();
    }

    /// Whether collider collision applies to this mover: never for no-physics entities or spectators,
    /// always on the client, and only for non-players on the server.
    private static boolean collidesWithHitboxes(Entity mover) {
        if (!collidersPresent || mover.f_19794_ || mover.m_5833_()) {
            return false;
        }

        // Server-side players are skipped, matching simulatesMovement, which leaves player
        // movement to the client.
        return mover.f_19853_.m_5776_() || !(mover instanceof Player);
    }

    /// Heading of the surface's local +X as a yaw angle (radians), or NaN when the axis has almost no
    /// horizontal component.
    private static double heading(AzOrientedBox box) {
        var axis = box.axisX();
        var horizontalLengthSq = axis.f_82479_ * axis.f_82479_ + axis.f_82481_ * axis.f_82481_;

        // A squared length below 1e-8 means a horizontal length below 1e-4, too short for a stable
        // angle.
        return horizontalLengthSq < 1.0E-8D ? Double.NaN : Math.atan2(axis.f_82481_, axis.f_82479_);
    }

    private static boolean overlapsHorizontally(AABB first, AABB second) {
        // Strict comparisons, so boxes that only touch at an edge do not overlap.
        return first.f_82288_ < second.f_82291_ && first.f_82291_ > second.f_82288_ && first.f_82290_ < second.f_82293_ && first.f_82293_ > second.f_82290_;
    }

    @FunctionalInterface
    private interface ColliderVisitor {
        /// @return `true` to stop visiting.
        boolean visit(Entity owner, AzHitbox hitbox, int index, AABB bounds);
    }

    private static void forEachCollider(Entity mover, AABB area, ColliderVisitor visitor) {
        var level = mover.f_19853_;
        var candidates = AzHitboxCollision.findCandidates(area, searchBox -> level.m_6249_(mover, searchBox, AzHitboxPlatforms::hasColliders));

        for (var owner : candidates) {
            if (owner == mover || mover.m_20365_(owner)) {
                continue;
            }

            var state = AzHitboxes.getLiveState(owner);

            if (state == null) {
                continue;
            }

            var holder = (AzHitboxHolder)owner;
            var set = state.set();
            var boxes = state.worldBoxes(owner);

            for (int i = 0; i < boxes.length; i++) {
                var hitbox = set.get(i);

                if (boxes[i] == null || !hitbox.hasCollider() || !holder.canCollideWithHitbox(hitbox, mover)) {
                    continue;
                }

                var bounds = boxes[i].bounds();

                // A true result from the visitor ends the whole search, including any remaining
                // owners.
                if (bounds.m_82381_(area) && visitor.visit(owner, hitbox, i, bounds)) {
                    return;
                }
            }
        }
    }
}
