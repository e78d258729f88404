/// Stand-in for the game (see README): pixels as ints with red in the low byte and alpha in
/// the high byte, read from and written to PNG with the JDK's image I/O.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * clear is ignored; the array starts zeroed either way.
     */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        var image = ImageIO.read(stream);

        if (image == null) {
            throw new IOException("Not an image");
        }

        var result = new NativeImage(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, result.width, result.height, result.pixels, 0, result.width);
        Arrays.setAll(result.pixels, i -> swapRedBlue(result.pixels[i]));
        return result;
    }

    public void writeToFile(Path path) throws IOException {
        var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, Arrays.stream(allocated()).map(NativeImage::swapRedBlue).toArray(), 0, width);
        ImageIO.write(image, "png", path.toFile());
    }

    private static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >>> 16) & 0xFF) | ((color & 0xFF) << 16);
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    /**
     * Unlike the game, coordinates are not bounds-checked here, so an x past the row end reads the
     * next row.
     */
    public int m_84985_(int x, int y) {
        return allocated()[y * width + x];
    }

    public void m_84988_(int x, int y, int color) {
        allocated()[y * width + x] = color;
    }

    private int[] allocated() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }

        return pixels;
    }

    /// Copies the region at (`skipPixels`, `skipRows`) of this image to (`x`, `y`) of the bound texture.
    public void m_85013_(int level, int x, int y, int skipPixels, int skipRows, int width, int height, boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
        // level and mipmap are ignored; the pixels go straight into the bound storage, not to a
        // graphics card.
        var target = TextureUtil.bound();

        for (var row = 0; row < height; row++) {
            for (var column = 0; column < width; column++) {
                target.image.m_84988_(x + column, y + row, m_84985_(skipPixels + column, skipRows + row));
            }
        }

        target.blur = blur;
        target.clamp = clamp;

        if (autoClose) {
            close();
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
