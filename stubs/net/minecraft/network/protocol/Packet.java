// Stand-in for the host: a packet the server sends to a client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
