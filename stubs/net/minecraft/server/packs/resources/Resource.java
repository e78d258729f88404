/// Stand-in for the game (see README): an open resource file and its `.mcmeta` sections.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class Resource implements Closeable {
    private final Path file;
    private final InputStream stream;

    Resource(Path file) throws IOException {
        this.file = file;
        this.stream = Files.newInputStream(file);
    }

    public InputStream m_6679_() {
        return stream;
    }

    /// The section that `serializer` reads from the file's `.mcmeta`, or null when there is none.
    public <T> T m_5507_(MetadataSectionSerializer<T> serializer) throws IOException {
        var meta = Path.of(file + ".mcmeta");

        if (!Files.exists(meta)) {
            return null;
        }

        var section = JsonParser.parseString(Files.readString(meta)).getAsJsonObject().getAsJsonObject(serializer.sectionName());
        return section == null ? null : serializer.fromJson().apply(section);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
