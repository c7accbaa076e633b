/*
 * On completion, looks for the child after key and asks the job to wait for it with the proposed
 * value. If there is no such child or waiting fails, it seals the state's node list and tries once
 * more before finalizing the state.
 */
package unnamed;

public final class RetryOnFailure extends CompletionNode {
    public final JobCore owner;
    public final FinishingState request;
    public final ChildNode key;
    public final Object value;

    public RetryOnFailure(JobCore owner, FinishingState request, ChildNode key, Object value) {
        this.owner = owner;
        this.request = request;
        this.key = key;
        this.value = value;
    }

    @Override 
    public final boolean isCancelHandler() {
        return false;
    }

    @Override 
    public final void onCompletion(Throwable th) {
        ChildNode child = this.key;
        ChildNode next = JobCore.nextChild(child);
        JobCore job = this.owner;
        FinishingState state = this.request;
        Object proposed = this.value;

        if (next == null || !job.tryWaitForChild(state, next, proposed)) {
            // Seal the node list, then look once more for a child to wait for
            state.nodes.seal(new SealMarker(2), 2);
            // Searching again from the same child finds a child attached before the seal that the
            // first search missed.
            ChildNode retry = JobCore.nextChild(child);

            if (retry == null || !job.tryWaitForChild(state, retry, proposed)) {
                // Only when no child can be waited on is the proposed value turned into the final
                // state.
                job.afterCompletion(job.finalizeState(state, proposed));
            }
        }
    }
}
