// Stand-in for Minecraft's server: its registries, and a start that fires SERVER_STARTED on the thread that calls it.
package net.minecraft.server

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_5455

class MinecraftServer {
    private val registryManager = class_5455()
    fun method_30611() = registryManager

    fun start() = ServerLifecycleEvents.SERVER_STARTED.listeners.forEach { it.onServerStarted(this) }
}
