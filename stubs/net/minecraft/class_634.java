// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634, not served): the game's own handling of the
// entity status packet, status 35 being a totem pop, on the client thread.
package net.minecraft;

/** Receives the server's packets. */
public class class_634 {

    private final class_310 field_3690;
    private class_638 field_3699;

    public class_634(class_310 client, class_638 world) {
        this.field_3690 = client;
        this.field_3699 = world;
    }

    /**
     * An entity status, handed over to the client thread when it arrives on the network thread; on 35 the totem
     * emitter, the totem sound, and the floating totem for the local player.
     */
    public void method_11148(class_2663 packet) {
        if (!field_3690.method_18854()) {
            field_3690.execute(() -> method_11148(packet));
            return;
        }
        class_1297 entity = packet.method_11469(field_3699);
        // Other statuses are dropped here; the game hands them to the entity.
        if (entity == null || packet.method_11470() != 35) return;
        field_3690.field_1713.method_3051(entity, class_2398.field_11220, 30);
        field_3699.method_55116(entity, class_3417.field_14931, entity.method_5634(), 1.0f, 1.0f);
        if (entity == field_3690.field_1724) field_3690.field_1773.method_3189(new class_1799(class_1802.field_8288));
    }
}
