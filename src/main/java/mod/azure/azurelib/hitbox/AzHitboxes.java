package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/// The hitbox state of each entity.
public final class AzHitboxes {
    private static final Map<Entity, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private AzHitboxes() {
        throw new UnsupportedOperationException();
    }

    /// The entity's stored state, or null.
    public static @Nullable State getState(Entity entity) {
        return STATES.get(entity);
    }

    /// The entity's state, made on first use or when its set changes, while it is a living holder with a set;
    /// null otherwise.
    public static @Nullable State getLiveState(Entity entity) {
        if (!(entity instanceof AzHitboxHolder holder) || holder.getHitboxSet() == null || !entity.isAlive()) {
            return null;
        }

        var set = holder.getHitboxSet();
        return STATES.compute(entity, (key, state) -> state != null && state.set() == set ? state : new State(set));
    }

    public static final class State {
        private final AzHitboxSet set;
        /// Game time of the last collider history, or Long.MIN_VALUE when there is none to compare with.
        long colliderHistoryTime = Long.MIN_VALUE;
        /// Center X, top, center Z and heading of each hitbox.
        final double[] colliderHistory;
        final boolean[] colliderHistoryValid;

        State(AzHitboxSet set) {
            this.set = set;
            this.colliderHistory = new double[set.size() * 4];
            this.colliderHistoryValid = new boolean[set.size()];
        }

        public AzHitboxSet set() {
            return set;
        }

        /// Each hitbox placed at the entity's current position and yaw, index for index with the set.
        public AzOrientedBox[] worldBoxes(Entity entity) {
            var boxes = new AzOrientedBox[set.size()];

            for (var i = 0; i < boxes.length; i++) {
                boxes[i] = AzOrientedBox.place(set.get(i), entity.m_20185_(), entity.getY(), entity.m_20189_(), entity.m_146908_());
            }

            return boxes;
        }
    }
}
