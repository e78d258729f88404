package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/// Which texels of each generated glow image glow (alpha above zero), per frame. Frames are stacked top to
/// bottom; a texel (x, y) of a frame is bit y × frame width + x.
final class AzGlowCoverage {
    static final Map<ResourceLocation, List<BitSet>> FRAMES = new ConcurrentHashMap<>();

    private AzGlowCoverage() {
        throw new UnsupportedOperationException();
    }

    static void register(ResourceLocation location, NativeImage image) {
        registerFrames(location, image, image.m_84982_(), image.m_85084_());
    }

    static void registerFrames(ResourceLocation location, NativeImage image, int frameWidth, int frameHeight) {
        var frames = new ArrayList<BitSet>();

        for (var top = 0; top + frameHeight <= image.m_85084_(); top += frameHeight) {
            var glowing = new BitSet(frameWidth * frameHeight);

            for (var y = 0; y < frameHeight; y++) {
                for (var x = 0; x < frameWidth; x++) {
                    glowing.set(y * frameWidth + x, (image.m_84985_(x, top + y) >>> 24) > 0);
                }
            }

            frames.add(glowing);
        }

        FRAMES.put(location, frames);
    }

    static void unregister(ResourceLocation location) {
        FRAMES.remove(location);
    }
}
