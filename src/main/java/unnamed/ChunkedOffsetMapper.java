/*
 * Maps byte offsets onto a layout in which a block made of the ChunkSource's segment sizes repeats
 * once per chunk. getBlockSize sums the segment sizes and caches the total in totalSize. Offsets
 * are reduced modulo that total to find their segment. Offsets beyond the last block give -1
 * unless the source reports no chunks.
 */
package unnamed;

public class ChunkedOffsetMapper implements OffsetMapper {

    public final ChunkSource chunks;

    /**
     * -1 means not yet computed; the cache is never cleared.
     */
    public long totalSize = -1L;
    public ChunkedOffsetMapper(ChunkSource chunks) {
        this.chunks = chunks;
    }
    @Override
    public long roundUpToChunk(long offset) {
        final long blockSize = getBlockSize();
        if (blockSize == 0L) {
            return -1L;
        }
        if (!isEmpty() && offset / getBlockSize() >= chunks.getChunkCount()) {
            return -1;
        }

        final long blockPos = offset % blockSize;
        long delta = 0L;
        for (int i = 0, segmentCount = chunks.getSegmentCount();
             i < segmentCount && delta <= blockPos;
             i++) {
            delta += chunks.getSegmentSize(i);
        }

        return offset + delta - blockPos;
    }

    @Override
    public int getChunkIndex(long offset, long length) {
        final long blockSize = getBlockSize();
        if (blockSize == 0L) {
            return findIndexInBlock(0L);
        }

        if (!isEmpty() && offset / blockSize >= chunks.getChunkCount()) {
            return -1;
        }
        return findIndexInBlock(offset % blockSize);
    }
    public long getBlockSize() {
        if (totalSize != -1L) {
            return totalSize;
        }

        totalSize = 0L;
        for (int i = 0, segmentCount = chunks.getSegmentCount(); i < segmentCount; i++) {
            totalSize += chunks.getSegmentSize(i);
        }

        return totalSize;
    }
    /**
     * Adds segment sizes until the sum passes blockPos; blockPos 15 with sizes 10 and 20 gives
     * index 1.
     */
    public int findIndexInBlock(long blockPos) {
        int index = -1;
        long i = 0L;
        do {
            i += chunks.getSegmentSize(++index);
        } while (blockPos >= i);
        return index;
    }
    public boolean isEmpty() {
        return chunks.getChunkCount() == 0;
    }
}
