package unnamed;

/**
 * Queued by SoundManager.playEffect 3 seconds after each play: stops the oldest stream still
 * listed in activeStreams.
 */
final class EffectTimeoutTask implements Runnable {

    @Override
    public final void run() {
        if (SoundManager.activeStreams.size() > 0) {
            int streamId = (Integer) SoundManager.activeStreams.elementAt(0);
            SoundManager.activeStreams.removeElementAt(0);
            if (SoundManager.soundPool != null) {
                SoundManager.soundPool.stop(streamId);
            }
        }
    }
}
