// Stand-in for the host: client options (hidden GUI, the player-list key).
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92099_ = new KeyMapping();
}
