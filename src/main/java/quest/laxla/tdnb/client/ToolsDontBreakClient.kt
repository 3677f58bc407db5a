/*
 * Declares a client-only singleton mod initializer whose client startup hook runs no code.
 */
package quest.laxla.tdnb.client

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object ToolsDontBreakClient: ClientModInitializer {
    override fun onInitializeClient() {

    }
}
