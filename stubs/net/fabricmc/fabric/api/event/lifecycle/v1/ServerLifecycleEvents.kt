// Stand-in for Fabric API's server lifecycle events: SERVER_STARTED, fired by the stand-in server.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.minecraft.server.MinecraftServer

object ServerLifecycleEvents {
    @JvmField
    val SERVER_STARTED = Event<ServerStarted>()

    fun interface ServerStarted {
        fun onServerStarted(server: MinecraftServer)
    }
}

class Event<T> {
    val listeners = mutableListOf<T>()
    fun register(listener: T) = listeners.add(listener)
}
