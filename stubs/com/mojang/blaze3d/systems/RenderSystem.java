/// Stand-in for the game (see README): the render thread and its queue of calls.
/// The host names its render thread and runs the queue.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RenderSystem {
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    private static volatile Thread renderThread;

    /// Whether this is the render thread, or no render thread is set up yet.
    public static boolean m_69587_() {
        return renderThread == null || renderThread == Thread.currentThread();
    }

    public static void m_69879_(RenderCall call) {
        QUEUE.add(call);
    }

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static void replayQueue() {
        for (var call = QUEUE.poll(); call != null; call = QUEUE.poll()) {
            call.execute();
        }
    }
}
