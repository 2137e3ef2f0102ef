/*
 * Holds callbacks until a matching commit runs them in registration order. register stamps each
 * callback with a rising generation under a lock on the buffer and returns a Commit. Running that
 * Commit removes and runs every buffered callback stamped at or below its generation, including
 * older ones not yet committed, while newer ones stay queued. Callbacks run after the lock is
 * released, so they may register again.
 */
package org.nortavo.livewallpapertulips.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SurfaceRedrawNeededAsyncWorkaround {

    private final List<StampedRunnable> mFinishDrawingBuffer = new ArrayList<>();
    private long mGeneration = 0;

    /**
     * Wrap runnable. Produces runnable guarding against asynchronous execution.
     *
     * @param callback The runnable to wrap.
     * @return a runnable that executes the callback when surface is not deferred.
     */
    public Runnable register(Runnable callback) {
        long generation;
        synchronized (mFinishDrawingBuffer) {
            generation = ++mGeneration;
            mFinishDrawingBuffer.add(new StampedRunnable(callback, generation));
        }
        return new Commit(generation);
    }

    private final class Commit implements Runnable {
        private final long mGeneration;

        Commit(long generation) {
            mGeneration = generation;
        }

        @Override
        public void run() {
            List<Runnable> foundCallbacks = new ArrayList<>();
            synchronized (mFinishDrawingBuffer) {
                Iterator<StampedRunnable> iterator = mFinishDrawingBuffer.iterator();
                while (iterator.hasNext()) {
                    StampedRunnable entry = iterator.next();
                    // Entries are appended in stamp order, so the first newer stamp ends the scan;
                    // with stamps 1, 2 and 3 buffered, commit 2 runs 1 and 2 and keeps 3.
                    if (entry.stamp > mGeneration) {
                        break;
                    }
                    iterator.remove();
                    foundCallbacks.add(entry);
                }
            }
            for (Runnable callback : foundCallbacks) {
                callback.run();
            }
        }
    }

    private static final class StampedRunnable implements Runnable {
        public final long stamp;
        private final Runnable mWrapped;

        StampedRunnable(Runnable wrapped, long stamp) {
            mWrapped = wrapped;
            this.stamp = stamp;
        }

        @Override
        public void run() {
            mWrapped.run();
        }
    }
}
