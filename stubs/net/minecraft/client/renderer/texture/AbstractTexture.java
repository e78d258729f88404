/// Stand-in for the game (see README): a texture id and its loading.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();

    public int m_117963_() {
        return id;
    }

    public abstract void load(ResourceManager resourceManager) throws IOException;

    @Override
    public void close() {}
}
