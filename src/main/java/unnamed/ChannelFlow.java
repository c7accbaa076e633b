/*
 * Base for channel-backed flows that carry a context, a capacity and an overflow policy. collect
 * wraps the collector in a continuation and runs it inside a scoped coroutine. fuse merges a
 * requested capacity and policy into these settings, and asks the subclass for a new instance
 * through create only when a setting changed. toString lists only the settings that differ from
 * the empty context, capacity -3 and SUSPEND.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ChannelFlow implements Flow{
      public final JobHandle context;
    public final int capacity;
    public final BufferOverflow onBufferOverflow;

    public ChannelFlow(JobHandle context, int capacity, BufferOverflow onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        CollectContinuation collectContinuation = new CollectContinuation(collector, this, null, (byte) 0);
        ScopedCoroutine scopedCoroutine = new ScopedCoroutine(continuation, continuation.getContext());
        Object result = ColorSpace.coroutineScope(scopedCoroutine, true, scopedCoroutine, collectContinuation);
        // A suspended marker is passed straight up so the caller suspends; any other result means
        // collection finished and is reported as Unit.
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }

    @Override
    public final ResourceSource fuse(int capacity, BufferOverflow onBufferOverflow) {
        JobHandle context = this.context;
        context.getClass();
        BufferOverflow suspend = BufferOverflow.SUSPEND;
        BufferOverflow currentOverflow = this.onBufferOverflow;
        int currentCapacity = this.capacity;
        // Only a SUSPEND request is merged with the current settings; any other policy replaces
        // capacity and policy exactly as given.
        if (onBufferOverflow == suspend) {
            // -3 and -2 get special handling. A current -3 or -2 keeps the requested capacity, and
            // a requested -3 or -2 keeps the current one.
            if (currentCapacity != -3) {
                if (capacity != -3) {
                    if (currentCapacity != -2) {
                        if (capacity != -2) {
                            // Two ordinary capacities are added, so 10 and 5 give 15. A sum that
                            // wraps negative is clamped to Integer.MAX_VALUE.
                            capacity += currentCapacity;
                            if (capacity < 0) {
                                capacity = Integer.MAX_VALUE;
                            }
                        } else {
                            capacity = currentCapacity;
                        }
                    }
                } else {
                    capacity = currentCapacity;
                }
            }

            // A merged request always keeps this flow's own overflow policy.
            onBufferOverflow = currentOverflow;
        }

        // Returning this when capacity and policy are unchanged avoids building an identical copy.
        if (context.equals(context) && capacity == currentCapacity && onBufferOverflow == currentOverflow) {
            return this;
        }
        return this.create(context, capacity, onBufferOverflow);
    }

    public abstract Object flowCollect(ProducerScope scope, Continuation continuation);

    /**
     * Subclasses return a flow of their own type with the given settings; fuse depends on this to
     * apply a change.
     */
    public abstract ChannelFlow create(JobHandle context, int capacity, BufferOverflow onBufferOverflow);

    @Override
    public String toString() {
        ArrayList properties = new ArrayList(4);
        EmptyContext emptyContext = EmptyContext.INSTANCE;
        JobHandle context = this.context;
        if (context != emptyContext) {
            properties.add("context=" + context);
        }

        int capacity = this.capacity;
        if (capacity != -3) {
            properties.add("capacity=" + capacity);
        }

        BufferOverflow suspend = BufferOverflow.SUSPEND;
        BufferOverflow onBufferOverflow = this.onBufferOverflow;
        if (onBufferOverflow != suspend) {
            properties.add("onBufferOverflow=" + onBufferOverflow);
        }

        return new StringBuilder(this.getClass().getSimpleName()).append('[')
                .append(ListUtils.joinToString(properties, ", ", null, null, null, 62))
                .append(']').toString();
    }
}
