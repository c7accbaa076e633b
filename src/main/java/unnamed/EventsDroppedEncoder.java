/*
 * Encodes an EventsDroppedReport into an ObjectEncoderContext as two fields, eventsDroppedCount
 * then reason. The shared INSTANCE uses two static FieldDescriptors whose ProtobufTag entries
 * carry the tag numbers 1 and 3.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class EventsDroppedEncoder implements ObjectEncoder {

    public static final EventsDroppedEncoder INSTANCE = new EventsDroppedEncoder();
    public static final FieldDescriptor eventsDroppedCountDescriptor;
    public static final FieldDescriptor reasonDescriptor;

    static {
        // Each descriptor gets its own one-entry map from the ProtobufTag class to its factory.
        // The map is copied into an unmodifiable map, so later changes to the local map cannot
        // reach the descriptor.
        IntValueEncoderFactory intValueEncoderFactory = new IntValueEncoderFactory(1);
        HashMap hashMap = new HashMap();
        hashMap.put(ProtobufTag.class, intValueEncoderFactory);
        eventsDroppedCountDescriptor = new FieldDescriptor("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(hashMap)));
        IntValueEncoderFactory intValueEncoderFactory2 = new IntValueEncoderFactory(3);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(ProtobufTag.class, intValueEncoderFactory2);
        reasonDescriptor = new FieldDescriptor("reason", Collections.unmodifiableMap(new HashMap(hashMap2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts are unchecked, so an argument of the wrong type throws ClassCastException
        // before anything is added.
        EventsDroppedReport eventsDroppedReport = (EventsDroppedReport) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(eventsDroppedCountDescriptor, eventsDroppedReport.eventsDroppedCount);
        objectEncoderContext.add(reasonDescriptor, eventsDroppedReport.reason);
    }
}
