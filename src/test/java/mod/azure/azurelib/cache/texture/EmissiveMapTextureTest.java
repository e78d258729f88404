/*
 * Checks how glow textures are built from a base texture and a mask: which colour and alpha each
 * texel keeps, how filtering and coverage bits follow the base, what a bad or missing mask gives,
 * where the default mask is looked up, how an animated base drives the glow frame, and that
 * closing frees the image and coverage. Each test writes PNGs into a temporary game folder and
 * reads back what was uploaded.
 */
package mod.azure.azurelib.cache.texture;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import mod.azure.azurelib.AzureLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmissiveMapTextureTest {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final int RED = 0xFF0000FF;
    private static final int GREEN = 0xFF00FF00;

    @TempDir
    Path folder;

    /**
     * Each test gets a game started on its own temporary folder, the same folder png writes into.
     */
    @BeforeEach
    void startGame() {
        Minecraft.start(folder);
        RenderSystem.initRenderThread();
    }

    /// Writes a PNG of `width` columns holding `pixels` row by row, with `mcmeta` beside it.
    private ResourceLocation png(String path, String mcmeta, int width, int... pixels) throws IOException {
        // The height is pixels.length / width, so pixels past the last full row are dropped; pixel
        // i goes to column i % width, row i / width.
        var image = new NativeImage(width, pixels.length / width, true);

        for (var i = 0; i < pixels.length; i++) {
            image.m_84988_(i % width, i / width, pixels[i]);
        }

        var file = folder.resolve("assets/test/" + path);
        Files.createDirectories(file.getParent());
        image.writeToFile(file);

        // A null mcmeta writes no metadata file, so the base loads as one frame with blur and
        // clamp off.
        if (mcmeta != null) {
            Files.writeString(Path.of(file + ".mcmeta"), mcmeta);
        }

        return new ResourceLocation("test", path);
    }

    private static TextureUtil.Storage uploaded(ResourceLocation location) {
        return TextureUtil.storage(Minecraft.m_91087_().m_91097_().m_118506_(location).m_117963_());
    }

    @Test
    void glowKeepsTheBaseColourWithAlphaFromTheMaskAndTheBaseFilters() throws IOException {
        // The third base texel is red with zero alpha, so the white mask texel over it must not
        // make it glow.
        var base = png("textures/glow.png", "{\"texture\": {\"blur\": true, \"clamp\": true}}", 3, RED, GREEN, RED & 0x00FFFFFF);
        var mask = png("textures/glow_mask.png", null, 3, WHITE, BLACK, WHITE);

        var location = EmissiveMapTexture.getEmissiveResource(base, mask);

        assertSame(location, EmissiveMapTexture.getEmissiveResource(base, mask));
        var storage = uploaded(location);
        assertEquals(RED, storage.image.m_84985_(0, 0));
        // Black in the mask keeps the green colour but clears its alpha.
        assertEquals(GREEN & 0x00FFFFFF, storage.image.m_84985_(1, 0));
        assertEquals(RED & 0x00FFFFFF, storage.image.m_84985_(2, 0));
        assertTrue(storage.blur && storage.clamp);
        // Only texel 0 has alpha above zero, so coverage is one frame with just bit 0 set, the
        // long value 1.
        assertEquals(List.of(BitSet.valueOf(new long[] {1L})), AzGlowCoverage.FRAMES.get(location));
    }

    @Test
    void aMismatchedMaskLogsAndAMissingOneIsQuietBothGivingOneTexel() throws IOException {
        var errors = new ArrayList<String>();
        // Collects every message logged to the library logger while the test runs.
        var appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                errors.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger)AzureLib.LOGGER).addAppender(appender);
        var base = png("textures/wide.png", null, 2, RED, RED);
        var small = png("textures/small.png", null, 1, WHITE);

        var mismatched = EmissiveMapTexture.getEmissiveResource(base, small);

        // A one-texel mask against a two-texel base logs one error naming the mask, and the glow
        // falls back to a single texel.
        assertEquals(List.of("Invalid emissive map: test:textures/small.png"), errors);
        assertEquals(1, uploaded(mismatched).image.m_84982_());

        var missing = EmissiveMapTexture.getEmissiveResource(base, new ResourceLocation("test", "textures/none.png"));

        // A mask that does not exist adds no log line but gives the same one-texel glow.
        assertEquals(1, errors.size());
        assertEquals(1, uploaded(missing).image.m_84982_());
    }

    @Test
    void theDefaultMaskStandsBesideTheTextureAndRenderTypesDrawTheGlow() throws IOException {
        var base = png("textures/bat.png", null, 1, RED);
        var mask = png("textures/bat_emissive.png", null, 1, WHITE);

        // Without a mask argument, the mask is the base path with _emissive put before .png, which
        // resolves to the same texture as the explicit call.
        var location = EmissiveMapTexture.getEmissiveResource(base);

        assertSame(EmissiveMapTexture.getEmissiveResource(base, mask), location);
        assertEquals(RenderType.entityTranslucentEmissive(location, false), EmissiveMapTexture.getRenderType(base));
        assertEquals(RenderType.entityTranslucentEmissive(location, true), EmissiveMapTexture.getOutlineRenderType(base));
    }

    /// A base sheet of a red and a green frame, with a mask that lights the first frame only.
    private ResourceLocation animatedGlow() throws IOException {
        // With no frameheight in the animation section, frames are square, so this 1×2 sheet holds
        // two 1×1 frames that change every 2 ticks.
        var base = png("textures/sheet.png", "{\"animation\": {\"frametime\": 2}}", 1, RED, GREEN);
        var mask = png("textures/sheet_mask.png", null, 1, WHITE, BLACK);
        return EmissiveMapTexture.getEmissiveResource(base, mask);
    }

    @Test
    void anAnimatedBaseShowsTheMatchingGlowFrame() throws IOException {
        var location = animatedGlow();
        var manager = Minecraft.m_91087_().m_91097_();

        // The glow shows one frame at a time, hence a height of 1 rather than the sheet's 2.
        assertEquals(1, uploaded(location).image.m_85084_());
        manager.tick();
        assertEquals(RED, uploaded(location).image.m_84985_(0, 0));
        // The first tick only counts towards the frame time of 2; the second switches to frame 1,
        // whose mask texel is black.
        manager.tick();
        assertEquals(GREEN & 0x00FFFFFF, uploaded(location).image.m_84985_(0, 0));
        assertEquals(List.of(BitSet.valueOf(new long[] {1L}), new BitSet()), AzGlowCoverage.FRAMES.get(location));
    }

    @Test
    void closeFreesTheImageQueuedOffTheRenderThreadAndAtOnceOnIt() throws Exception {
        for (var offThread : new boolean[] {true, false}) {
            Minecraft.start(folder);
            var location = animatedGlow();
            var manager = Minecraft.m_91087_().m_91097_();
            var glow = (EmissiveMapTexture)manager.m_118506_(location);
            // The glow image is read from the base's emissiveImage field, which is reachable
            // because the test shares its package.
            var image = ((AnimatableTexture)manager.m_118506_(new ResourceLocation("test", "textures/sheet.png"))).emissiveImage;

            if (offThread) {
                var closing = new Thread(glow::close);
                closing.start();
                closing.join();
                // Closed from another thread, the image stays current until the queued render
                // calls are replayed.
                assertTrue(glow.isCurrentImage(image));
                RenderSystem.replayQueue();
            } else {
                // Registering another texture there closes this one.
                manager.m_118495_(location, new AnimatableTexture(location));
            }

            // Either way, once closed the image is no longer current, reading it throws and its
            // coverage entry is gone.
            assertFalse(glow.isCurrentImage(image));
            assertThrows(IllegalStateException.class, () -> image.m_84985_(0, 0));
            assertNull(AzGlowCoverage.FRAMES.get(location));
        }
    }
}
