/*
 * Checks the platform collider rules through AzHitboxPlatforms: which hitboxes accept a mover, how
 * turned colliders outside their owner's box join the collision shapes, how a fall is cut at a
 * platform top, when a mover counts as standing, and how tickPlatform carries riders by the
 * platform's move and turn. Each test builds its own Level and a Platform with the hitboxes and
 * rider rotation it needs.
 */
package mod.azure.azurelib.hitbox;

import static mod.azure.azurelib.hitbox.AzHitboxCollider.NONE;
import static mod.azure.azurelib.hitbox.AzHitboxCollider.PLATFORM;
import static mod.azure.azurelib.hitbox.AzHitboxCollider.SOLID;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class AzHitboxPlatformsTest {
    /// A deck from -2 to 2 around the owner, its top 1 above the owner's feet.
    private static final AzHitbox DECK = new AzHitbox(new AABB(-2.0D, 0.5D, -2.0D, 2.0D, 1.0D, 2.0D), PLATFORM);

    static class Platform extends Entity implements AzHitboxHolder {
        final AzHitboxSet set;
        boolean rotateRiders = true;

        Platform(Level level, AzHitbox... hitboxes) {
            super(level, 1.0D, 1.0D);
            this.set = new AzHitboxSet(hitboxes);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return set;
        }

        @Override
        public boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
            return rotateRiders;
        }
    }

    /**
     * Puts the entity at height 1.0, the deck top when the platform stands at height 0, and calls
     * m_6853_(true) before returning it for chaining.
     */
    private static <T extends Entity> T at(T entity, double x, double z) {
        entity.setPos(x, 1.0D, z);
        entity.m_6853_(true);
        return entity;
    }

    private static void assertAt(Entity entity, double x, double z) {
        assertEquals(x, entity.m_20185_(), 1.0E-9D);
        assertEquals(z, entity.m_20189_(), 1.0E-9D);
    }

    /// Records the platform's colliders, then moves and turns it after `ticks` ticks and ticks it again.
    private static void moveAndTick(Platform platform, long ticks, double dx, float turn) {
        AzHitboxPlatforms.tickPlatform(platform);

        for (var i = 0; i < ticks; i++) {
            platform.f_19853_.tickTime();
        }

        // The platform's other two coordinates are reset to 0 each time, so the tests only slide
        // it along the first one and turn it.
        platform.setPos(platform.m_20185_() + dx, 0.0D, 0.0D);
        platform.m_146922_(platform.m_146908_() + turn);
        AzHitboxPlatforms.tickPlatform(platform);
    }

    private static AABB feetAt(double y) {
        return new AABB(0.0D, y, 0.0D, 1.0D, y + 1.8D, 1.0D);
    }

    @Test
    void acceptsSolidAlwaysPlatformFromNearItsTopAndNoneNever() {
        var bounds = new AABB(0.0D, 2.0D, 0.0D, 1.0D, 3.0D, 1.0D);

        assertTrue(AzHitboxPlatforms.accepts(new AzHitbox(bounds, SOLID), bounds, feetAt(0.0D)));
        // The deck's rule is tested against bounds 2 to 3: a bottom 0.5 below the top at 3.0 is
        // accepted, and one 0.6 below is not.
        assertTrue(AzHitboxPlatforms.accepts(DECK, bounds, feetAt(2.5D)));
        assertFalse(AzHitboxPlatforms.accepts(DECK, bounds, feetAt(2.4D)));
        assertFalse(AzHitboxPlatforms.accepts(new AzHitbox(bounds, NONE), bounds, feetAt(3.0D)));
    }

    @Test
    void appendCollidersAddsATurnedColliderOutsideItsOwnersBox() {
        var level = new Level(false);
        // Turned 90 degrees about the owner at the origin, the local box at x 3 to 5, z 0.5 to 1.5
        // is placed at x −1.5 to −0.5, z 3 to 5, well outside the owner's own 1×1 box.
        new Platform(level, new AzHitbox(new AABB(3.0D, 0.0D, 0.5D, 5.0D, 1.0D, 1.5D), SOLID)).m_146922_(90.0F);
        var mover = new Entity(level, 0.6D, 1.8D);
        mover.setPos(-1.0D, 0.0D, 4.0D);
        List<VoxelShape> shapes = List.of();

        var added = AzHitboxPlatforms.appendColliders(mover, mover.m_142469_(), shapes).get(0).bounds();

        assertEquals(-1.5D, added.f_82288_, 1.0E-9D);
        assertEquals(3.0D, added.f_82290_, 1.0E-9D);
        mover.setPos(0.0D, 0.0D, 8.0D);
        // At z 8 no placed collider overlaps the mover, so the very same list object comes back.
        assertSame(shapes, AzHitboxPlatforms.appendColliders(mover, mover.m_142469_(), shapes));
    }

    @Test
    void resolveStandingLiftsAFallingMoverOntoTheHighestCrossedTop() {
        var level = new Level(false);
        new Platform(level, DECK, new AzHitbox(new AABB(-1.0D, 0.0D, -1.0D, 1.0D, 1.2D, 1.0D), PLATFORM));
        var mover = new Entity(level, 0.6D, 1.8D);
        mover.setPos(0.0D, 1.3D, 0.0D);
        var fall = new Vec3(0.0D, -0.5D, 0.0D);
        var rise = new Vec3(0.0D, 0.5D, 0.0D);

        // A 0.5 fall from 1.3 crosses both tops, 1.0 and 1.2, and is cut at the higher one: 1.2 −
        // 1.3 = −0.1.
        assertEquals(-0.1D, AzHitboxPlatforms.resolveStanding(mover, fall, fall).f_82480_, 1.0E-9D);
        assertSame(rise, AzHitboxPlatforms.resolveStanding(mover, rise, rise));
        level.addSolid(new AABB(-1.0D, 2.5D, -1.0D, 1.0D, 3.5D, 1.0D));
        // With a level solid added at 2.5 to 3.5, the fall comes back as the same object, uncut.
        assertSame(fall, AzHitboxPlatforms.resolveStanding(mover, fall, fall));
    }

    @Test
    void blocksFallOnlyOnAcceptedCollidersAndIsSupportedJustAboveAnyCollider() {
        var level = new Level(false);
        new Platform(level, DECK);
        var standing = at(new Entity(level, 0.6D, 1.8D), 0.0D, 0.0D);
        var below = new Entity(level, 0.6D, 1.8D);
        below.setPos(0.0D, 0.2D, 0.0D);

        assertTrue(AzHitboxPlatforms.blocksFall(standing, standing.m_142469_().m_82363_(0.0D, -0.1D, 0.0D)));
        // Feet at 0.2, which is 0.8 below the deck top, are not blocked by the deck.
        assertFalse(AzHitboxPlatforms.blocksFall(below, below.m_142469_()));
        assertTrue(AzHitboxPlatforms.isSupported(standing));
        standing.setPos(0.0D, 1.7D, 0.0D);
        assertFalse(AzHitboxPlatforms.isSupported(standing));
    }

    @Test
    void tickPlatformCarriesRidersByTheMoveAndTurnButNotServerPlayers() {
        var level = new Level(false);
        var platform = new Platform(level, DECK);
        var rider = at(new LivingEntity(level, 0.6D, 1.8D), 1.0D, 0.0D);
        var player = at(new Player(level, false), -1.0D, 0.0D);
        rider.m_5616_(10.0F);
        rider.m_20334_(0.0D, -1.0D, 0.0D);

        moveAndTick(platform, 1, 0.5D, 45.0F);

        var half = Math.sqrt(0.5D);
        // The rider at (1, 0) turns 45 degrees about the platform to (√0.5, √0.5) and then moves
        // 0.5, giving (0.5 + √0.5, √0.5).
        assertAt(rider, 0.5D + half, half);
        assertEquals(45.0F, rider.m_146908_(), 1.0E-4F);
        // m_6080_, set to 10 through m_5616_, gains the 45 degree turn.
        assertEquals(55.0F, rider.m_6080_(), 1.0E-4F);
        assertEquals(45.0F, rider.f_20883_, 1.0E-4F);
        assertEquals(0.0D, rider.m_20184_().f_82480_);
        assertAt(player, -1.0D, 0.0D);

        platform.rotateRiders = false;
        // With rider rotation off, a 0.5 move and a 10 degree turn only shift the rider by 0.5,
        // and its m_146908_ stays at 45.
        moveAndTick(platform, 1, 0.5D, 10.0F);
        assertAt(rider, 1.0D + half, half);
        assertEquals(45.0F, rider.m_146908_(), 1.0E-4F);
    }

    @Test
    void tickPlatformCarriesARiderAcrossTheSeamOfTwoCollidersOnce() {
        var level = new Level(false);
        var platform = new Platform(level, DECK, new AzHitbox(new AABB(2.0D, 0.5D, -2.0D, 4.0D, 1.0D, 2.0D), PLATFORM));
        var rider = at(new Entity(level, 0.6D, 1.8D), 2.0D, 0.0D);

        moveAndTick(platform, 1, 0.5D, 0.0F);
        // Standing across the seam at x 2, on both colliders, the rider is moved 0.5 once, not
        // twice.
        assertAt(rider, 2.5D, 0.0D);
    }

    @Test
    void tickPlatformCarriesNothingAfterASkippedTickABigMoveOrWhenGone() {
        var level = new Level(false);
        var platform = new Platform(level, DECK);
        var rider = at(new LivingEntity(level, 0.6D, 1.8D), 1.0D, 0.0D);

        // Two ticks between the recorded pose and the move is one too many, so the rider stays
        // put.
        moveAndTick(platform, 2, 0.5D, 0.0F);
        assertAt(rider, 1.0D, 0.0D);

        rider.setPos(5.5D, 1.0D, 0.0D);
        // The platform jumps from 0.5 to 5.0 within one tick, and the rider at 5.5 is not carried.
        moveAndTick(platform, 1, 4.5D, 0.0F);
        assertAt(rider, 5.5D, 0.0D);

        level.tickTime();
        // Once discarded, the platform carries nothing, even with a one-tick move of 0.5.
        platform.discard();
        platform.setPos(5.5D, 0.0D, 0.0D);
        AzHitboxPlatforms.tickPlatform(platform);
        assertAt(rider, 5.5D, 0.0D);
    }
}
