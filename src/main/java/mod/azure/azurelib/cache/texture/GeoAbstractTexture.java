package mod.azure.azurelib.cache.texture;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/// A texture that reads its images off the render thread and hands the upload to the render thread.
public abstract class GeoAbstractTexture extends AbstractTexture {
    /// Hands the game's texture manager to `consumer` on the render thread, only while no texture stands at
    /// `location` yet.
    public static void generateTexture(ResourceLocation location, Consumer<TextureManager> consumer) {
        onRenderThread(() -> {
            var manager = Minecraft.m_91087_().m_91097_();

            if (manager.m_118506_(location) == null) {
                consumer.accept(manager);
            }
        });
    }

    /// Same namespace, `suffix` put before the path's extension: `textures/bat.png` with `_emissive` is
    /// `textures/bat_emissive.png`.
    public static ResourceLocation appendToPath(ResourceLocation location, String suffix) {
        var path = location.getPath();
        var dot = path.lastIndexOf('.');

        return new ResourceLocation(location.getNamespace(), dot < 0 ? path + suffix : path.substring(0, dot) + suffix + path.substring(dot));
    }

    private static void onRenderThread(RenderCall call) {
        if (RenderSystem.m_69587_()) {
            call.execute();
        } else {
            RenderSystem.m_69879_(call);
        }
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        onRenderThread(loadTexture(resourceManager, Minecraft.m_91087_()));
    }

    protected abstract RenderCall loadTexture(ResourceManager resourceManager, Minecraft minecraft) throws IOException;
}
