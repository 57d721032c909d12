// Stand-in for the host: a named scoreboard team with a display name and a colour.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final String name;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    public Component m_83364_() {
        return Component.m_237113_(name);
    }

    public ChatFormatting m_7414_() {
        return color;
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
    }
}
