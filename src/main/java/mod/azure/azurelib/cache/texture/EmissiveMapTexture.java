/*
 * Builds glow textures by combining a base texture with a mask image: each texel keeps the base
 * colour and gets an alpha scaled by the mask's brightness and alpha. getEmissiveResource maps
 * each texture and mask pair to a stable generated location and passes generateTexture a factory
 * that registers an instance with the texture manager. It then links that instance to the base
 * texture's animation when the base is an animated sheet of the same size. loadTexture reads both
 * images and returns a RenderCall that uploads the result, while replaceImage and close keep the
 * held image and the glow coverage registry in step.
 */
package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.AzureLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class EmissiveMapTexture extends GeoAbstractTexture {
    private static final String APPENDIX = "_emissive";
    /**
     * Nested cache keyed by base texture, then by mask, so repeated calls for the same pair reuse
     * one generated location.
     */
    private static final Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> EMISSIVE_PATHS = new ConcurrentHashMap<>();

    /**
     * Image from the last upload; this texture closes it when it is replaced or when the texture
     * closes.
     */
    @Nullable private NativeImage generatedImage;
    private final ResourceLocation textureBase;
    private final ResourceLocation emissiveMap;
    private final ResourceLocation generatedLocation;

    public EmissiveMapTexture(ResourceLocation texture,
                              ResourceLocation emissiveMap) {
        // With no separate target, the mask location also serves as the generated location.
        this(texture, emissiveMap, emissiveMap);
    }

    public EmissiveMapTexture(ResourceLocation texture,
                              ResourceLocation emissiveMap,
                              ResourceLocation generatedLocation) {
        this.textureBase = texture;
        this.emissiveMap = emissiveMap;
        this.generatedLocation = generatedLocation;
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation texture) {
        return getEmissiveResource(texture, appendToPath(texture, APPENDIX));
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation texture,
                                                       ResourceLocation emissiveMap) {
        // Both full locations are hex-encoded, so the path contains only lowercase hex characters,
        // and different pairs never share a path.
        var emissive = EMISSIVE_PATHS
                .computeIfAbsent(texture, ignored -> new ConcurrentHashMap<>())
                .computeIfAbsent(
                        emissiveMap,
                        mask -> new ResourceLocation("azurelib",
                                "generated/emissive/"
                                        + encodeLocation(texture)
                                        + "/" + encodeLocation(mask) + ".png"
                        )
                );

        generateTexture(emissive, manager -> {
            // Make sure the base texture's animation data is loaded before generating the mask.
            AnimatableTexture.ensureLoaded(texture);
            manager.m_118495_(emissive, new EmissiveMapTexture(texture, emissiveMap, emissive));
        });

        // Only an instance of this class gets linked to animation, not whatever other texture type
        // is registered at that location.
        var emissiveTexture = Minecraft.m_91087_().m_91097_().m_118506_(emissive);

        if (emissiveTexture instanceof EmissiveMapTexture emissiveMapTexture) {
            emissiveMapTexture.attachToAnimation();
        }

        return emissive;
    }

    /**
     * Each UTF-8 byte becomes two hex digits, so the output is twice the byte count; for example
     * the bytes 0x61 0x3a become "613a".
     */
    private static String encodeLocation(ResourceLocation location) {
        var bytes = location.toString().getBytes(StandardCharsets.UTF_8);
        var chars = new char[bytes.length * 2];
        var alphabet = "0123456789abcdef";
        for (var i = 0; i < bytes.length; i++) {
            var value = bytes[i] & 0xFF;
            chars[i * 2] = alphabet.charAt(value >>> 4);
            chars[i * 2 + 1] = alphabet.charAt(value & 0x0F);
        }
        return new String(chars);
    }

    ResourceLocation generatedLocation() {
        return generatedLocation;
    }

    @Override
    protected RenderCall loadTexture(ResourceManager resourceManager, Minecraft minecraft) throws IOException {
        // The resources and both source images close when this block exits, but the newly created
        // generated image does not, so the returned RenderCall can still upload it.
        try (var textureResource = resourceManager.m_142591_(textureBase);
             var emissiveResource = resourceManager.m_142591_(emissiveMap);
             var sourceTexture = NativeImage.m_85058_(textureResource.m_6679_());
             var emissiveTexture = NativeImage.m_85058_(emissiveResource.m_6679_())) {
            // Mismatched masks fall back to an empty texture.
            if (sourceTexture.m_84982_() != emissiveTexture.m_84982_()
                    || sourceTexture.m_85084_() != emissiveTexture.m_85084_()) {
                AzureLib.LOGGER.error("Invalid emissive map: {}", emissiveMap);
                return emptyTexture();
            }

            // Blur and clamp come from the base texture's metadata; if there is no metadata, both
            // are false.
            var textureMeta = textureResource.m_5507_(TextureMetadataSection.f_119108_);
            var blur = textureMeta != null && textureMeta.m_119115_();
            var clamp = textureMeta != null && textureMeta.m_119116_();
            var generated = createEmissiveImage(sourceTexture, emissiveTexture);

            // The upload is deferred to the returned RenderCall, so the GL work runs when the
            // caller executes it.
            return () -> replaceImage(generated, blur, clamp);
        } catch (IOException exception) {
            return emptyTexture();
        }
    }

    private RenderCall emptyTexture() {
        // A 1×1 image is used whenever the source images are missing or mismatched.
        return () -> replaceImage(new NativeImage(1, 1, true), false, false);
    }

    private void replaceImage(NativeImage generated, boolean blur, boolean clamp) {
        // The previous native image is closed before it is replaced, which frees its native
        // memory.
        if (generatedImage != null) {
            generatedImage.close();
        }

        generatedImage = generated;
        AzGlowCoverage.register(generatedLocation, generated);

        // GL storage is allocated at the image's size before uploading at mip level 0 from the
        // origin.
        TextureUtil.m_85287_(this.m_117963_(), 0, generated.m_84982_(), generated.m_85084_());
        generated.m_85013_(0, 0, 0, 0, 0, generated.m_84982_(), generated.m_85084_(), blur, clamp, false, false);
    }

    @Override
    public void close() {
        Runnable closeImage = () -> {
            if (generatedImage != null) {
                generatedImage.close();
                generatedImage = null;
            }
            AzGlowCoverage.unregister(generatedLocation);
        };
        // Cleanup runs immediately on the render thread and is queued for the render thread
        // otherwise.
        if (RenderSystem.m_69587_()) {
            closeImage.run();
        } else {
            // Defer the cleanup to the render thread when called from elsewhere.
            RenderSystem.m_69879_(closeImage::run);
        }
    }

    private void attachToAnimation() {
        // generatedImage stays null until the upload RenderCall has run, so nothing is attached
        // before the first upload.
        if (generatedImage == null) {
            return;
        }

        var original = Minecraft.m_91087_().m_91097_().m_118506_(textureBase);
        // Attaches only when the base is animated and its whole sheet matches the generated
        // image's width and height exactly.
        if (original instanceof AnimatableTexture animatableTexture
                && animatableTexture.isAnimated()
                && generatedImage.m_84982_() == animatableTexture.sheetWidth()
                && generatedImage.m_85084_() == animatableTexture.sheetHeight()) {
            animatableTexture.setEmissiveMapTexture(this, generatedImage);
        }
    }

    boolean isCurrentImage(NativeImage image) {
        // True only if this image is still held and the manager still maps generatedLocation to
        // this instance, which lets callers ignore images that have since been replaced.
        return generatedImage == image
                && Minecraft.m_91087_().m_91097_().m_118506_(generatedLocation) == this;
    }

    void registerAnimatedCoverage(NativeImage image, int frameWidth, int frameHeight) {
        AzGlowCoverage.registerFrames(generatedLocation, image, frameWidth, frameHeight);
    }

    static NativeImage createEmissiveImage(NativeImage baseTexture, NativeImage emissiveMap) {
        var width = baseTexture.m_84982_();
        var height = baseTexture.m_85084_();
        var generated = new NativeImage(width, height, true);

        for (var y = 0; y < height; y++) {
            for (var x = 0; x < width; x++) {
                var texture = baseTexture.m_84985_(x, y);
                var mask = emissiveMap.m_84985_(x, y);
                var textureAlpha = (texture >>> 24) & 0xFF;
                var maskAlpha = (mask >>> 24) & 0xFF;
                var maskIntensity = getIntensity(mask);
                // The base alpha must remain part of the result so transparent texels never glow.
                var alpha = Math.round(maskIntensity * (textureAlpha / 255.0F) * (maskAlpha / 255.0F));
                // The base texel's colour bits are kept unchanged; only the alpha byte is
                // replaced.
                generated.m_84988_(x, y, (alpha << 24) | (texture & 0x00FFFFFF));
            }
        }

        return generated;
    }

    private static int getIntensity(int color) {
        // NativeImage pixels are stored as ABGR, so red is the low byte and blue sits in bits
        // 16–23.
        var red = color & 0xFF;
        var green = (color >>> 8) & 0xFF;
        var blue = (color >>> 16) & 0xFF;

        // The weights sum to 256, and adding 128 rounds the result; white gives (65280 + 128) >> 8
        // = 255.
        return (red * 54 + green * 183 + blue * 19 + 128) >> 8;
    }

    public static RenderType getRenderType(ResourceLocation texture) {
        // Both render-type getters resolve the same emissive resource and differ only in the
        // outline flag passed on.
        return AutoGlowingTexture.getRenderTypeForTexture(getEmissiveResource(texture), false);
    }

    public static RenderType getOutlineRenderType(ResourceLocation texture) {
        return AutoGlowingTexture.getRenderTypeForTexture(getEmissiveResource(texture), true);
    }
}
