/*
 * Stops the first stream listed in SoundManager.activeStreams, or does nothing when that list is
 * empty.
 */
package unnamed;

final class QueueStopper implements Runnable {
    @Override
    public final void run() {
        if (!SoundManager.activeStreams.isEmpty()) {
            SoundManager.soundPool.stop(((Integer) SoundManager.activeStreams.firstElement()).intValue());
        }
    }
}
