/*
 * Keeps a process-wide singly linked free list of Chunk objects, capped at 65536 bytes counted as
 * 8192 per chunk, which is eight chunks. acquire pops a chunk from the list or allocates a new
 * one, and release resets a detached chunk and pushes it back if there is room; both lock on the
 * class.
 */
package unnamed;

import javax.annotation.Nullable;

public final class BufferPool {
    private static final long LIMIT = 65536;
    @Nullable
    public static Chunk freeList;
    public static long poolSize;

    public static void release(Chunk chunk) {
        // A chunk that is still linked or still has an owner is rejected, so callers must detach
        // it before releasing it.
        if (chunk.next != null || chunk.owner != null) {
            throw new IllegalArgumentException();
        } else if (!chunk.nonPoolable) {
            synchronized (BufferPool.class) {
                // When the pool is already full, the chunk is not added and is simply dropped.
                if (poolSize + 8192L <= LIMIT) {
                    poolSize += 8192L;
                    chunk.next = freeList;
                    chunk.limit = 0;
                    chunk.pos = 0;
                    freeList = chunk;
                }
            }
        }
    }

    public static Chunk acquire() {
        synchronized (BufferPool.class) {
            Chunk chunk = freeList;
            if (chunk != null) {
                freeList = chunk.next;
                chunk.next = null;
                poolSize -= 8192L;
                return chunk;
            }
        }
        return new Chunk();
    }
}
