/*
 * Resolves a team to a 24-bit RGB colour, preferring the team's own formatting colour and
 * otherwise matching colour words in the team name, and packs a colour with an alpha into ARGB.
 */
package dev.privanex.fps.shared;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public final class TeamColors {
    private TeamColors() {
    }

    public static Integer getTeamColor(Team team) {
        if (team == null) {
            return null;
        }

        if (team instanceof PlayerTeam playerTeam) {
            ChatFormatting color = playerTeam.m_7414_();
            if (color != null && color.m_126665_() != null) {
                return color.m_126665_();
            }
        }

        // A team that isn't a PlayerTeam, or whose formatting has no RGB value, falls back to
        // matching its name.
        return getTeamColor(team.m_5758_());
    }

    public static Integer getTeamColor(String teamNameRaw) {
        if (teamNameRaw == null || teamNameRaw.isBlank()) {
            return null;
        }

        // Normalizes case and separators so "Light Blue" and "light-blue" both become
        // "light_blue".
        String teamName = teamNameRaw.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
        // Substring checks run in order and the first match wins, so "light_blue" is caught before
        // "blue" and "dark_red" yields the red value.
        if (teamName.contains("white")) return 0xF9FFFE;
        if (teamName.contains("orange")) return 0xF9801D;
        if (teamName.contains("magenta")) return 0xC74EBD;
        if (teamName.contains("light_blue")) return 0x3AB3DA;
        if (teamName.contains("yellow")) return 0xFED83D;
        if (teamName.contains("lime")) return 0x80C71F;
        if (teamName.contains("pink")) return 0xF38BAA;
        // Checked before "gray" since "light_gray" also contains "gray"
        if (teamName.contains("light_gray") || teamName.contains("silver")) return 0x9D9D97;
        if (teamName.contains("gray")) return 0x474F52;
        if (teamName.contains("cyan")) return 0x169C9C;
        if (teamName.contains("purple")) return 0x8932B8;
        if (teamName.contains("blue")) return 0x3C44AA;
        if (teamName.contains("brown")) return 0x835432;
        if (teamName.contains("green")) return 0x5E7C16;
        if (teamName.contains("red")) return 0xB02E26;
        if (teamName.contains("black")) return 0x1D1D21;

        return null;
    }

    public static int toArgb(int rgb, int alpha) {
        int clampedAlpha = Math.max(0, Math.min(255, alpha));
        // Alpha is clamped to 0..255 and the RGB is masked to 24 bits; toArgb(0xB02E26, 300) gives
        // 0xFFB02E26.
        return (clampedAlpha << 24) | (rgb & 0xFFFFFF);
    }
}
