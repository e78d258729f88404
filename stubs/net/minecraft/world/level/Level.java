/// Stand-in for the game (see README): entities, solid boxes and a clock, that the host sets up.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    public final List<Entity> entities = new ArrayList<>();
    private final List<AABB> solids = new ArrayList<>();
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /// The entities other than `except` whose bounding box overlaps `area` and that pass `predicate`.
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> predicate) {
        return entities.stream().filter(entity -> entity != except && entity.m_142469_().m_82381_(area) && predicate.test(entity)).toList();
    }

    /// Whether `box` overlaps none of the world's solid boxes.
    public boolean m_45756_(Entity entity, AABB box) {
        return solids.stream().noneMatch(box::m_82381_);
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void addSolid(AABB box) {
        solids.add(box);
    }

    public void tickTime() {
        gameTime++;
    }
}
