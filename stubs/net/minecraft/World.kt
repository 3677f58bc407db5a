// Stand-in for Minecraft's worlds and entities: the server world that hands out registry ops, and the server player.
package net.minecraft

import net.minecraft.server.MinecraftServer

open class class_1937

class class_3218(private val server: MinecraftServer) : class_1937() {
    fun method_30349() = server.method_30611()
}

open class class_1309

open class class_1657 : class_1309()

class class_3222(server: MinecraftServer) : class_1657() {
    private val world = class_3218(server)
    fun method_51469() = world
}
