// Stand-in for Minecraft's RegistryFriendlyByteBuf; not the real class. Registries are global here, so it adds nothing.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf buf) { super(buf); }
}
