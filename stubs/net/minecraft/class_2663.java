// Stand-in for Minecraft's EntityStatusS2CPacket (class_2663, not served): an entity id and a status.
package net.minecraft;

/** The server telling the client of an entity's status (35: a totem of undying used). */
public class class_2663 {

    private final int entityId;
    private final byte status;

    public class_2663(class_1297 entity, byte status) {
        this.entityId = entity.method_5628();
        this.status = status;
    }

    /** The status. */
    public byte method_11470() { return status; }

    /** The entity in {@code world}, or null. */
    public class_1297 method_11469(class_638 world) { return world.method_8469(entityId); }
}
