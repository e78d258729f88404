/*
 * Runs a scripted scene through the hitbox platform code and prints what comes back. A Platform
 * with a deck and a wall moves and turns for four ticks under two riders, and then a falling mover
 * is checked against the deck. Given four arguments, it also builds a glow texture from a base and
 * a mask, replays the render queue and writes the resulting image to a file.
 */
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.List;

import mod.azure.azurelib.cache.texture.EmissiveMapTexture;
import mod.azure.azurelib.hitbox.*;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// Plays the game's part through the stand-in in stubs/ and prints what the library answers (see README).
public class Example {
    static class Platform extends Entity implements AzHitboxHolder {
        /**
         * Building the set here registers its reach with the collider search at construction: both
         * boxes reach hypot(2, 2) ≈ 2.83 horizontally, which is more than the wall's top at 2.
         */
        private final AzHitboxSet set = new AzHitboxSet(
                new AzHitbox(new AABB(-2.0D, 0.5D, -2.0D, 2.0D, 1.0D, 2.0D), AzHitboxCollider.PLATFORM),
                new AzHitbox(new AABB(-2.0D, 1.0D, 1.5D, 2.0D, 2.0D, 2.0D), AzHitboxCollider.SOLID));

        Platform(Level level) {
            super(level, 1.0D, 1.0D);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return set;
        }
    }

    public static void main(String[] args) throws Exception {
        var level = new Level(false);
        var platform = new Platform(level);
        var riders = List.of(new LivingEntity(level, 0.6D, 1.8D), new LivingEntity(level, 0.6D, 1.8D));
        riders.get(0).setPos(1.0D, 1.0D, 0.0D);
        riders.get(1).setPos(-1.0D, 1.0D, 0.5D);
        riders.forEach(rider -> rider.m_6853_(true));

        System.out.println("A platform (deck top 1.0) moving 0.25 and turning 15 degrees a tick:");
        // Level time advances only after each pass, so consecutive tickPlatform calls sit one game
        // tick apart; the tests show that a gap of two ticks carries nothing.
        for (var tick = 0; tick < 4; tick++, level.tickTime()) {
            platform.setPos(0.25D * tick, 0.0D, 0.0D);
            platform.m_146922_(15.0F * tick);
            AzHitboxPlatforms.tickPlatform(platform);

            for (var rider : riders) {
                System.out.printf("tick %d: rider at %.3f %.3f %.3f, yaw %.1f%n", tick, rider.m_20185_(), rider.getY(), rider.m_20189_(), rider.m_146908_());
            }
        }

        var mover = new Entity(level, 0.6D, 1.8D);
        // The mover starts 0.3 above the deck top at 1.0, so a 0.5 fall would pass through it.
        mover.setPos(platform.m_20185_(), 1.3D, platform.m_20189_());
        var fall = new Vec3(0.0D, -0.5D, 0.0D);
        System.out.println("A mover with its feet at 1.3 falling 0.5 onto the deck:");
        System.out.printf("resolveStanding: moves %.3f%n", AzHitboxPlatforms.resolveStanding(mover, fall, fall).f_82480_);
        System.out.println("blocksFall: " + AzHitboxPlatforms.blocksFall(mover, mover.m_142469_().m_82363_(0.0D, -0.5D, 0.0D)));
        System.out.println("isSupported: " + AzHitboxPlatforms.isSupported(mover));

        // Expects the game folder, then the base texture and the mask each as namespace:path, then
        // the output file; a location without a colon fails at the split.
        if (args.length == 4) {
            Minecraft.start(Path.of(args[0]));
            var base = new ResourceLocation(args[1].split(":")[0], args[1].split(":")[1]);
            var generated = EmissiveMapTexture.getEmissiveResource(base, new ResourceLocation(args[2].split(":")[0], args[2].split(":")[1]));
            var renderType = EmissiveMapTexture.getRenderType(base);
            RenderSystem.replayQueue();
            var image = TextureUtil.storage(Minecraft.m_91087_().m_91097_().m_118506_(generated).m_117963_()).image;
            image.writeToFile(Path.of(args[3]));
            System.out.printf("glow texture %s: %dx%d, written to %s%nrender type: %s%n", generated, image.m_84982_(), image.m_85084_(), args[3], renderType);
        }
    }
}
