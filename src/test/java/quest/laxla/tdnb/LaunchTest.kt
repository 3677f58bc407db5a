/*
 * Starts the mod as a server once the JUnit launcher session opens, then checks that a started
 * server exposes the mod's registry ops only to the thread that started it, and that client and
 * datagen launches run without throwing.
 */
package quest.laxla.tdnb

import kotlin.concurrent.thread
import net.fabricmc.loader.Loader
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.platform.launcher.LauncherSession
import org.junit.platform.launcher.LauncherSessionListener

/** Launches the mod as a server before any test loads the item stack, which the mixin has to reach first. */
class ServerLaunch : LauncherSessionListener {
    override fun launcherSessionOpened(session: LauncherSession) = Loader.launch("server")
}

class LaunchTest {
    @Test
    fun `a started server gives registry ops to its own thread only`() {
        MinecraftServer().start()
        assertNotNull(ToolsDontBreak.registryOps)
        var elsewhere: Any? = Unit
        // The other thread's read replaces Unit, so the null seen here shows the ops are not
        // shared with other threads.
        thread { elsewhere = ToolsDontBreak.registryOps }.join()
        assertNull(elsewhere)
    }

    @Test
    fun `client and datagen launches find and call their entrypoints`() {
        Loader.launch("client")
        Loader.launch("datagen")
    }
}
