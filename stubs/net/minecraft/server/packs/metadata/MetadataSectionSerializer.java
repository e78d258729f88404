/// Stand-in for the game (see README): reads one named section of a `.mcmeta` file.
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

import java.util.function.Function;

public record MetadataSectionSerializer<T>(String sectionName, Function<JsonObject, T> fromJson) {}
