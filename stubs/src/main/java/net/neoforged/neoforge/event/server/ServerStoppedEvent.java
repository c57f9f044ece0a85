// Stand-in for net.neoforged.neoforge.event.server.ServerStoppedEvent (NeoForge 21.1): the server has stopped;
// posted on NeoForge.EVENT_BUS. (The real one extends ServerLifecycleEvent.)
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Carries no server, unlike NeoForge's.
 */
public class ServerStoppedEvent extends Event {
}
