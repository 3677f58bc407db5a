// Stand-in for the part of Fabric Loader that a launch needs: it reads fabric.mod.json, applies the mod's mixins to
// the stand-in classes through Sponge Mixin and MixinExtras before they load, and calls the launch's entrypoints.
package net.fabricmc.loader

import com.google.gson.JsonParser
import com.llamalad7.mixinextras.MixinExtrasBootstrap
import java.lang.invoke.MethodHandles
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator
import net.minecraft.class_2960
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.logging.LoggerAdapterConsole
import org.spongepowered.asm.mixin.MixinEnvironment
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.IClassBytecodeProvider
import org.spongepowered.asm.service.IClassProvider
import org.spongepowered.asm.service.IGlobalPropertyService
import org.spongepowered.asm.service.IPropertyKey
import org.spongepowered.asm.service.MixinService
import org.spongepowered.asm.service.MixinServiceAbstract

object Loader {
    internal val classLoader: ClassLoader = Loader::class.java.classLoader
    private val manifest by lazy { classLoader.getResourceAsStream("fabric.mod.json")!!.reader().use(JsonParser::parseReader).asJsonObject }
    private val launches = mapOf("server" to listOf("main"), "client" to listOf("main", "client"), "datagen" to listOf("fabric-datagen"))

    /**
     * Unlike Fabric Loader, which transforms classes as its class loader loads them, this defines
     * every mixin target once, up front, through a lookup in class_2960's package, so targets must
     * share that package and must not be loaded yet.
     */
    private val mixins by lazy {
        MixinBootstrap.init()
        manifest["mixins"].asJsonArray.forEach { Mixins.addConfiguration(it.asString) }
        val transformer = (MixinService.getService() as StandInMixinService).createTransformer()
        MixinExtrasBootstrap.init()
        // Selecting the configurations (they leave Mixins.getConfigs()) makes their targets known; the anchor opens their package.
        val configs = Mixins.getConfigs().toList()
        val anchor = class_2960::class.java
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), anchor.name)
        val lookup = MethodHandles.privateLookupIn(anchor, MethodHandles.lookup())
        configs.flatMap { it.config.targets }.forEach {
            val bytes = classLoader.getResourceAsStream(it.replace('.', '/') + ".class")!!.readBytes()
            lookup.defineClass(transformer.transformClassBytes(it, it, bytes))
        }
    }

    /** Launches the mod on the [side] `server`, `client` or `datagen`. */
    fun launch(side: String) {
        mixins
        for (kind in launches.getValue(side)) manifest["entrypoints"].asJsonObject[kind]?.asJsonArray?.forEach {
            // Each entrypoint value is taken as a class name whose static INSTANCE field is read,
            // so only Kotlin objects work here, whereas Fabric Loader's default adapter can also
            // construct a class.
            val entrypoint = Class.forName(it.asJsonObject["value"].asString).getField("INSTANCE").get(null)
            when (kind) {
                "main" -> (entrypoint as ModInitializer).onInitialize()
                "client" -> (entrypoint as ClientModInitializer).onInitializeClient()
                else -> (entrypoint as DataGeneratorEntrypoint).onInitializeDataGenerator(FabricDataGenerator())
            }
        }
    }
}

/** The mixin service over this class path; ServiceLoader makes more than one, so its state is static. */
class StandInMixinService : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    fun createTransformer() = getInternal(IMixinTransformerFactory::class.java).createTransformer()

    override fun getName() = "Stand-in Fabric Loader"
    override fun isValid() = true
    override fun getInitialPhase() = MixinEnvironment.Phase.DEFAULT
    override fun getClassProvider() = this
    override fun getBytecodeProvider() = this
    override fun getTransformerProvider() = null
    override fun getClassTracker() = null
    override fun getAuditTrail() = null
    override fun getPlatformAgents() = emptyList<String>()
    override fun getPrimaryContainer() = ContainerHandleVirtual(name)
    override fun getResourceAsStream(name: String) = Loader.classLoader.getResourceAsStream(name)
    override fun createLogger(name: String) = LoggerAdapterConsole(name)

    override fun getClassPath() = emptyArray<java.net.URL>()
    override fun findClass(name: String) = findClass(name, true)
    override fun findClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, Loader.classLoader)
    override fun findAgentClass(name: String, initialize: Boolean) = findClass(name, initialize)

    override fun getClassNode(name: String) = getClassNode(name, true)
    override fun getClassNode(name: String, runTransformers: Boolean) = getClassNode(name, runTransformers, 0)
    override fun getClassNode(name: String, runTransformers: Boolean, readerFlags: Int) = ClassNode().also {
        ClassReader(getResourceAsStream(name.replace('.', '/') + ".class") ?: throw ClassNotFoundException(name)).accept(it, readerFlags)
    }

    override fun resolveKey(name: String) = Key(name)
    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
    override fun setProperty(key: IPropertyKey, value: Any?) = properties.set(key, value)
    override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = getProperty(key) ?: defaultValue
    override fun getPropertyString(key: IPropertyKey, defaultValue: String?) = properties[key]?.toString() ?: defaultValue

    data class Key(val name: String) : IPropertyKey

    private companion object {
        val properties = HashMap<IPropertyKey, Any?>()
    }
}
