package mod.azure.azurelib.cache.texture;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/// The render types that draw glow textures.
public final class AutoGlowingTexture {
    private AutoGlowingTexture() {
        throw new UnsupportedOperationException();
    }

    /// Draws `texture` full-bright and translucent over the model; with `outline`, also the entity's outline.
    public static RenderType getRenderTypeForTexture(ResourceLocation texture, boolean outline) {
        return RenderType.entityTranslucentEmissive(texture, outline);
    }
}
