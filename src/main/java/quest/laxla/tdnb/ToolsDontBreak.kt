/*
 * Fabric entry point that defines the mod's tag keys and component key in the tdnb namespace. It
 * also remembers the running server so it can supply registry-aware class_6903 ops. onInitialize
 * registers a SERVER_STARTED listener, so registryOps stays null until that event has stored the
 * server.
 */
package quest.laxla.tdnb

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2509
import net.minecraft.class_2520
import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_6903
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

internal object ToolsDontBreak : ModInitializer {
    private const val Namespace = "tdnb"

    internal val log: Logger = LogManager.getLogger()

    // Identifier in this mod's namespace
    private operator fun String.not() = class_2960.method_60655(Namespace, this)

    object Items {
        object Tags {
            @JvmField
            val Ignored = class_6862.method_40092(class_7924.field_41197, !"ignored")
        }
    }

    object Enchantments {
        object Tags {
            @JvmField
            val Ignored = class_6862.method_40092(class_7924.field_41265, !"ignored")
        }
    }

    object DataComponentTypes {
        /**
         * Kept as a plain "tdnb:broken_components" string rather than an identifier built with the
         * ! operator.
         */
        const val BrokenComponents = "$Namespace:broken_components"

        object Tags {
            @JvmField
            val RemovedFromBrokenItems = class_6862.method_40092(class_7924.field_49659, !"removed_from_broken_items")
            @JvmField
            val RestoredToRepairedItems = class_6862.method_40092(class_7924.field_49659, !"restored_to_repaired_items")
        }
    }

    /**
     * Because this is a ThreadLocal, only the thread that ran the SERVER_STARTED callback sees the
     * server; on any other thread get() returns null, and so does registryOps.
     */
    private val _server = ThreadLocal<MinecraftServer?>()
    @JvmStatic
    val registryOps: class_6903<class_2520>? get() = _server.get()?.method_30611()?.method_57093(class_2509.field_11560)

    override fun onInitialize() {
        ServerLifecycleEvents.SERVER_STARTED.register {
            _server.set(it)
        }
    }
}
