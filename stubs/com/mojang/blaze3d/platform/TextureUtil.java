/// Stand-in for the game (see README): instead of a graphics card it keeps, per texture id,
/// the pixels uploaded and the last filter settings, for the host to read back.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureUtil {
    private static final Map<Integer, Storage> STORAGE = new ConcurrentHashMap<>();
    private static volatile Storage bound;

    public static final class Storage {
        public final NativeImage image;
        public boolean blur;
        public boolean clamp;

        Storage(NativeImage image) {
            this.image = image;
        }
    }

    /// Binds the texture id and gives it blank storage.
    public static void m_85287_(int id, int mipLevel, int width, int height) {
        bound = new Storage(new NativeImage(width, height, true));
        STORAGE.put(id, bound);
    }

    static Storage bound() {
        return bound;
    }

    public static Storage storage(int id) {
        return STORAGE.get(id);
    }
}
