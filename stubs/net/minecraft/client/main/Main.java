// Stand-in for Minecraft's client main class (not served): the start. It plays the host's part and no more:
// starts the client (which runs the mods' entrypoints), joins a world, opens the mod's config screen as Mod Menu
// does and prints its rows, lets the server's totem pop (entity status 35) for the local player arrive, runs a few
// ticks and frames, and prints what the game did.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;

import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Starts the game with the mods on the class path. */
public final class Main {

    private Main() {}

    public static void main(String[] args) {
        class_310 client = new class_310();
        client.method_1481(new class_638());

        ModMenu.openConfigScreen("quackys_better_totems");
        System.out.println("== Config screen ==");
        client.method_1523(0f).drawnText().forEach(row -> System.out.println("  " + row));
        client.method_1507(null);

        client.method_1562().method_11148(new class_2663(client.field_1724, (byte) 35));
        for (int i = 0; i < 5; i++) {
            client.method_1574();
            client.method_1523(0.5f);
        }

        System.out.println("== Totem pop ==");
        client.field_1713.emitters.forEach(e -> System.out.println("  particle emitter: " + e));
        System.out.println("  particles spawned: " + client.field_1687.particles.size());
        client.field_1687.sounds.forEach(s -> System.out.println("  sound: " + s));
        client.field_1773.queue.items.forEach(d -> System.out.println("  floating totem: " + d));
    }
}
