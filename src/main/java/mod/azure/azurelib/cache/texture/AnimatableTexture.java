package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.Tickable;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/// A texture whose image may be a sheet of animation frames stacked top to bottom, as the `animation` section of
/// its `.mcmeta` says. It shows one frame at a time and moves to the next as the game ticks its textures. An
/// attached glow image shows the same frame in its glow texture.
public class AnimatableTexture extends GeoAbstractTexture implements Tickable {
    private final ResourceLocation location;
    @Nullable private NativeImage sheet;
    private int frameHeight;
    private int frameCount;
    private int frameTime;
    private boolean blur;
    private boolean clamp;
    private int frame;
    private int ticks;
    @Nullable private EmissiveMapTexture emissive;
    @Nullable NativeImage emissiveImage;

    public AnimatableTexture(ResourceLocation location) {
        this.location = location;
    }

    /// Registers an animatable texture at `location` unless one stands there already.
    public static void ensureLoaded(ResourceLocation location) {
        var manager = Minecraft.m_91087_().m_91097_();

        if (!(manager.m_118506_(location) instanceof AnimatableTexture)) {
            manager.m_118495_(location, new AnimatableTexture(location));
        }
    }

    @Override
    protected RenderCall loadTexture(ResourceManager resourceManager, Minecraft minecraft) throws IOException {
        try (var resource = resourceManager.m_142591_(location)) {
            var image = NativeImage.m_85058_(resource.m_6679_());
            var animation = resource.m_5507_(AnimationMetadataSection.SERIALIZER);
            var textureMeta = resource.m_5507_(TextureMetadataSection.f_119108_);

            return () -> {
                sheet = image;
                // Without an animation section the whole image is one frame; without a frame height, frames are square.
                frameHeight = animation == null ? image.m_85084_() : animation.frameHeight() > 0 ? animation.frameHeight() : image.m_84982_();
                frameCount = image.m_85084_() / frameHeight;
                frameTime = animation == null ? 1 : Math.max(1, animation.frameTime());
                blur = textureMeta != null && textureMeta.m_119115_();
                clamp = textureMeta != null && textureMeta.m_119116_();
                upload();
            };
        }
    }

    public boolean isAnimated() {
        return frameCount > 1;
    }

    public int sheetWidth() {
        return sheet.m_84982_();
    }

    public int sheetHeight() {
        return sheet.m_85084_();
    }

    /// From now on the glow texture of `emissive` shows the frame this texture shows, cut from `image`, for as
    /// long as `image` is the one it holds.
    void setEmissiveMapTexture(EmissiveMapTexture emissive, NativeImage image) {
        // Every glow lookup attaches again, so the same image is not set up twice.
        if (this.emissive == emissive && this.emissiveImage == image) {
            return;
        }

        this.emissive = emissive;
        this.emissiveImage = image;
        emissive.registerAnimatedCoverage(image, sheetWidth(), frameHeight);
        upload();
    }

    @Override
    public void tick() {
        if (isAnimated() && ++ticks >= frameTime) {
            ticks = 0;
            frame = (frame + 1) % frameCount;
            upload();
        }
    }

    private void upload() {
        uploadFrame(m_117963_(), sheet);

        if (emissive != null && emissive.isCurrentImage(emissiveImage)) {
            uploadFrame(emissive.m_117963_(), emissiveImage);
        } else {
            emissive = null;
            emissiveImage = null;
        }
    }

    private void uploadFrame(int id, NativeImage image) {
        TextureUtil.m_85287_(id, 0, image.m_84982_(), frameHeight);
        image.m_85013_(0, 0, 0, 0, frame * frameHeight, image.m_84982_(), frameHeight, blur, clamp, false, false);
    }

    @Override
    public void close() {
        if (sheet != null) {
            sheet.close();
        }
    }
}
