/*
 * Keeps a controller's dispatch queue in step with a lifecycle. Once the owner is destroyed, each
 * event cancels the job and finishes the controller. Otherwise the queue is paused while the state
 * is below the controller's minimum, and a paused queue is resumed and drained once the state is
 * back at or above it.
 */
package androidx.lifecycle;

import kotlinx.coroutines.Job;

public final class LifecycleDispatchObserver implements LifecycleEventObserver {

    public final LifecycleController controller;
    public final Job job;

    public LifecycleDispatchObserver(
            LifecycleController controller,
            Job parentJob
    ) {
        this.controller = controller;
        this.job = parentJob;
    }

    @Override
    public final void onStateChanged(
            LifecycleOwner owner,
            Lifecycle.Event event
    ) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            job.cancel(null);
            controller.finish();
        } else {
            var currentState = owner.getLifecycle().getCurrentState();

            var minState = controller.minState;

            var queue =controller.dispatchQueue;

            if (currentState.compareTo(minState) < 0) {
                queue.paused = true;
            } else {
                if (queue.paused) {
                    // A finished queue cannot be resumed, so reaching the minimum state again
                    // after finish throws instead of draining.
                    if (queue.finished) {
                        throw new IllegalStateException("Cannot resume a finished dispatcher");
                    } else {
                        queue.paused = false;
                        queue.drainQueue();
                    }
                }
            }
        }
    }
}
