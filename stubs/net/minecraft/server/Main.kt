// Stand-in for Minecraft's dedicated-server main: launches the mod as Fabric would, starts the server, then plays a
// player's part on the item that the arguments name: `<item id> [<enchantment id>=<level> ...]`.
package net.minecraft.server

import kotlin.system.exitProcess
import net.fabricmc.loader.Loader
import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1838
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9304
import net.minecraft.class_9334

fun main(args: Array<String>) {
    Loader.launch("server")
    val server = MinecraftServer().apply { start() }
    val player = class_3222(server)
    val item = class_7923.ITEM.method_63535(class_2960.method_60654(args.first())) ?: fail("Unknown item: ${args.first()}")
    val enchantments = class_9304.class_9305(class_9304.field_49385)
    for ((id, level) in args.drop(1).map { it.split('=') }) {
        enchantments.method_57550(class_7923.ENCHANTMENT.getEntry(class_2960.method_60654(id)) ?: fail("Unknown enchantment: $id"), level.toInt())
    }
    val stack = class_1799(item).apply { method_57379(class_9334.field_49633, enchantments.method_57549()) }
    println("Given to the player: $stack")
    // Unlike Minecraft's main, which runs the dedicated server, this breaks the stack at once by
    // passing its full max damage.
    stack.onDurabilityChange(stack.method_7936(), player) { println("Broke: $it") }
    println("Damaged to its max: $stack")
    println("use: ${stack.method_7913(player.method_51469(), player, class_1268.MAIN_HAND)}")
    println("use on block: ${stack.method_7981(class_1838())}")
    println("use on entity: ${stack.method_7920(player, class_1309(), class_1268.MAIN_HAND)}")
    stack.method_7974(0)
    println("Repaired: $stack")
}

private fun fail(message: String): Nothing {
    System.err.println(message)
    exitProcess(1)
}
