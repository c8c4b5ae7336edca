/*
 * Draws the HUD overlay each frame from client-side state: a full-screen flash, then, for awakened
 * players, a status panel, a daily quest tracker, an arise prompt and a domain vignette, then
 * stacked timed notices and a large centred caption. extractRenderState reads ClientState.data and
 * ClientConfig every frame and hands off to private draw methods, each gated by a config flag.
 * Animations compare wall-clock milliseconds to start stamps kept in ClientState. Notices and the
 * big caption are cleared whenever their flag or the master toggle is off. All window and bar
 * drawing goes through SystemUi.
 */
package dev.telralor.client.gui;

import dev.telralor.client.ClientConfig;
import dev.telralor.client.ClientState;
import dev.telralor.client.TelraLorClient;
import dev.telralor.data.PlayerData;
import dev.telralor.net.Payloads;
import dev.telralor.system.DailyQuests;
import dev.telralor.system.Rank;
import dev.telralor.system.Skill;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import static dev.telralor.client.gui.SystemUi.CYAN;
import static dev.telralor.client.gui.SystemUi.CYAN_DIM;
import static dev.telralor.client.gui.SystemUi.GOLD;
import static dev.telralor.client.gui.SystemUi.GREY;
import static dev.telralor.client.gui.SystemUi.HP;
import static dev.telralor.client.gui.SystemUi.MANA;
import static dev.telralor.client.gui.SystemUi.RED;
import static dev.telralor.client.gui.SystemUi.VIOLET;
import static dev.telralor.client.gui.SystemUi.WHITE;

/** System HUD: status panel + quest tracker + arise cue + transient notices. */
public class SystemHud implements HudElement {

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is nothing to show, so this returns before any state is read.
        if (mc.player == null) return;
        Font font = mc.font;
        PlayerData d = ClientState.data;
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        // Wall-clock time rather than the frame delta; every fade below is measured against start
        // stamps in ClientState.
        long now = System.currentTimeMillis();
        ClientConfig cfg = ClientConfig.get();

        // Master toggle — hide everything; release any animation state we own.
        if (!cfg.showSystemHud) {
            ClientState.NOTICES.clear();
            ClientState.PENDING.clear();
            ClientState.bigText = null;
            return;
        }

        // The flash is drawn first so every other element sits on top of it, and it appears even
        // before awakening.
        if (cfg.showScreenEffects) drawFlash(g, font, sw, sh, now);

        if (d.awakened) {
            if (cfg.showStatusPanel) drawStatusPanel(g, font, mc, d);
            if (cfg.showQuestTracker) drawQuest(g, font, d, sw, sh);

            if (cfg.showArisePrompt && d.souls > 0 && d.isNecromancer()) {
                // Alpha oscillates between 0.3 and 1.0, with a period of about 2π·180 ≈ 1131 ms.
                float pulse = 0.65f + 0.35f * Mth.sin(now / 180.0);
                String s = "[" + TelraLorClient.keyName(TelraLorClient.ARISE) + "] ARISE"
                        + "   " + d.souls + (d.souls == 1 ? " soul" : " souls");
                g.centeredText(font, s, sw / 2, sh / 2 + 16, SystemUi.fade(VIOLET, pulse));
            }

            // Pulsing domain vignette (purple fades at top/bottom edges)
            if (cfg.showScreenEffects && d.domainTicks > 0) {
                // Alpha runs from 20 to 60 out of 255 over about 1885 ms; each band fades from
                // that alpha at the screen edge to fully transparent 40 px inward.
                int a = (int) (40 + 20 * Mth.sin(now / 300.0));
                g.fillGradient(0, 0, sw, 40, (a << 24) | 0x3A1070, 0);
                g.fillGradient(0, sh - 40, sw, sh, 0, (a << 24) | 0x3A1070);
            }
        }

        if (cfg.showNotices) {
            drawNotices(g, font, sw, now);
        } else {
            // Drop queued notices too while disabled.
            ClientState.NOTICES.clear();
            ClientState.PENDING.clear();
        }
        if (cfg.showBigText) {
            drawBigText(g, font, sw, sh, now);
        } else {
            ClientState.bigText = null;
        }
    }

    // ---------- status panel ----------
    private void drawStatusPanel(GuiGraphicsExtractor g, Font font, Minecraft mc, PlayerData d) {
        // The panel is anchored 6 px from the top-left corner, and all positions below are offsets
        // from x and y.
        int x = 6, y = 6, w = 138;
        List<Skill> skills = new ArrayList<>();
        // ARISE is left out of the slot row; only other owned skills get slots.
        for (Skill s : Skill.values()) if (d.hasSkill(s) && s != Skill.ARISE) skills.add(s);
        // 44 px holds the header and three bars; one 18 px row is added only when at least one
        // slot will be drawn.
        int h = 44 + (skills.isEmpty() ? 0 : 18);

        SystemUi.window(g, x, y, w, h, CYAN_DIM, 0.85f);

        // Level + hunter rank
        String lv = "Lv. " + d.level;
        g.text(font, lv, x + 5, y + 4, WHITE, true);
        String rank = Rank.hunterRank(d.level);
        g.text(font, rank, x + w - 5 - font.width(rank), y + 4, Rank.hunterRankColor(d.level), true);

        float hp = mc.player.getHealth();
        float maxHp = mc.player.getMaxHealth();
        SystemUi.bar(g, x + 5, y + 16, w - 10, 5, hp / maxHp, HP);
        SystemUi.bar(g, x + 5, y + 25, w - 10, 5, d.mana / d.maxMana(), MANA);
        // The cast forces float division; with integers, 30/100 would give 0 and the bar would
        // stay empty.
        SystemUi.bar(g, x + 5, y + 34, w - 10, 2, d.xp / (float) PlayerData.xpToNext(d.level), 0xFF8E6BFF);

        // value labels (small)
        g.pose().pushMatrix();
        // Labels are drawn at half scale, so coordinates are doubled: (x + 7) * 2 lands back on
        // screen x + 7, and the extra +1 nudges the text half a screen pixel down.
        g.pose().scale(0.5f, 0.5f);
        // Rounding up keeps a player at 0.4 health from reading as 0.
        g.text(font, "HP " + (int) Math.ceil(hp) + "/" + (int) Math.ceil(maxHp), (x + 7) * 2, (y + 16) * 2 + 1, 0xFFFFFFFF, true);
        g.text(font, "MP " + (int) d.mana + "/" + d.maxMana(), (x + 7) * 2, (y + 25) * 2 + 1, 0xFFFFFFFF, true);
        g.text(font, "EXP " + d.xp + "/" + PlayerData.xpToNext(d.level)
                + (d.statPoints > 0 ? "   +" + d.statPoints + " points!" : ""), (x + 5) * 2, (y + 38) * 2, d.statPoints > 0 ? GOLD : GREY, true);
        g.pose().popMatrix();

        // Skill slots with their key and cooldown
        int sx = x + 5, sy = y + 44;
        for (Skill s : skills) {
            // Cooldowns are indexed by skill ordinal.
            int cd = d.cooldowns[s.ordinal()];
            // Only STEALTH and MONARCHS_DOMAIN can show the violet active border.
            boolean active = (s == Skill.STEALTH && d.stealth)
                    || (s == Skill.MONARCHS_DOMAIN && d.domainTicks > 0);
            int border = active ? VIOLET : (cd > 0 ? 0xFF33475C : CYAN);
            g.fill(sx, sy, sx + 15, sy + 15, 0xC0000000);
            g.outline(sx, sy, 15, 15, border);
            if (cd > 0) {
                // The overlay height scales with the remaining cooldown: 50 of 200 ticks gives
                // (int)(15·50/200) = 3 px, growing up from the slot's bottom. Math.max(1, …)
                // avoids division by zero.
                int fh = (int) (15f * cd / Math.max(1, s.cooldownTicks));
                g.fill(sx + 1, sy + 15 - fh, sx + 14, sy + 14, 0x90304060);
            }
            String k = TelraLorClient.keyName(TelraLorClient.skillKey(s));
            // Key names longer than two characters are cut to their first character so they fit
            // the 15 px slot.
            g.centeredText(font, k.length() > 2 ? k.substring(0, 1) : k, sx + 8, sy + 4,
                    cd > 0 ? 0xFF6F8399 : WHITE);
            // The 18 px stride is a 15 px slot plus a 3 px gap; the row never wraps.
            sx += 18;
        }
    }

    // ---------- quest tracker ----------
    private void drawQuest(GuiGraphicsExtractor g, Font font, PlayerData d, int sw, int sh) {
        // A zero in goals[1] hides the tracker; the length check keeps the index in range.
        if (ClientState.goals.length > 1 && ClientState.goals[1] == 0) return; // quests off
        if (d.qDone || d.penalty) return;
        // The box sits bottom-right, but y never goes above 40, so on short screens it stays clear
        // of the top.
        int w = 124, h = 62, x = sw - w - 6, y = Math.max(40, sh - h - 34);
        SystemUi.window(g, x, y, w, h, CYAN_DIM, 0.75f);
        g.text(font, "DAILY QUEST", x + 5, y + 4, CYAN, false);
        // Ticks become seconds at 20 per second: 2530 ticks gives 126 s, shown as "2:06", and
        // anything under 120 s turns red.
        int left = ClientState.questTicksLeft() / 20;
        String time = (left / 60) + ":" + String.format("%02d", left % 60);
        g.text(font, time, x + w - 5 - font.width(time), y + 4, left < 120 ? RED : GREY, false);

        g.pose().pushMatrix();
        g.pose().scale(0.75f, 0.75f);
        // s undoes the 0.75 scale, so line() can take unscaled positions and convert them into
        // scaled space.
        float s = 1f / 0.75f;
        DailyQuests.Task[] tasks = DailyQuests.day(d.weekday()).tasks();
        for (int i = 0; i < tasks.length; i++) {
            // qProg is read by the same index as the day's task array, and each goal is scaled by
            // the client's quest scale.
            line(g, font, tasks[i].kind().label, d.qProg[i], tasks[i].scaledGoal(ClientState.questScale()), x + 5, y + 16 + i * 10, s);
        }
        g.pose().popMatrix();
    }

    private void line(GuiGraphicsExtractor g, Font font, String label, int v, int goal, int x, int y, float s) {
        // The label is drawn at the left, and the count is right-aligned to x + 114 in unscaled
        // units.
        boolean done = v >= goal;
        g.text(font, label, (int) (x * s), (int) (y * s), done ? 0xFF7CFFB0 : WHITE, false);
        // Progress is capped at the goal, so overshooting shows as 5/5, not 7/5.
        String n = Math.min(v, goal) + "/" + goal;
        g.text(font, n, (int) ((x + 114) * s) - font.width(n), (int) (y * s), done ? 0xFF7CFFB0 : GREY, false);
    }

    // ---------- notices ----------
    private void drawNotices(GuiGraphicsExtractor g, Font font, int sw, long now) {
        // This is called with the same timestamp later used for the fades, before NOTICES is read.
        ClientState.promote(now);
        int y = 26;
        for (ClientState.Notice n : ClientState.NOTICES) {
            long t = now - n.start();
            if (t < 0) continue; // staggered — not started yet
            // Each notice fades in over 250 ms and out over its last 400 ms; with a duration of
            // 3000 and t = 2800, out = 0.5. A negative out past the end is clamped to 0 inside
            // fade.
            float in = Math.min(1f, t / 250f);
            float out = Math.min(1f, (n.duration() - t) / 400f);
            float alpha = Math.min(in, out);

            int accent = switch (n.kind()) {
                case Payloads.Notify.WARNING, Payloads.Notify.ALERT -> RED;
                case Payloads.Notify.LEVEL_UP -> GOLD;
                case Payloads.Notify.SHADOW -> VIOLET;
                default -> CYAN;
            };

            // The width is half the body's text width plus 30, kept between 170 and 230; a 200 px
            // body gives 130, which is raised to 170.
            int w = Math.min(230, Math.max(170, font.width(n.body()) / 2 + 30));
            // The body wraps with 8 px of padding on each side.
            List<FormattedCharSequence> lines = font.split(Component.literal(n.body()), w - 16);
            int h = 22 + lines.size() * 10;
            int x = sw / 2 - w / 2;
            // The notice starts 12 px above its slot and reaches it when fade-in ends at 250 ms.
            int slide = (int) (-12 * (1f - in)); // slides down as it fades in

            SystemUi.window(g, x, y + slide, w, h, accent, alpha);

            // icon badge
            String icon = (n.kind() == Payloads.Notify.WARNING || n.kind() == Payloads.Notify.ALERT) ? "!" : "i";
            g.fill(x + 6, y + slide + 4, x + 16, y + slide + 14, SystemUi.fade(0x80000000, alpha));
            g.outline(x + 6, y + slide + 4, 10, 10, SystemUi.fade(accent, alpha));
            g.centeredText(font, icon, x + 11, y + slide + 5, SystemUi.fade(0xFFFFFFFF, alpha));
            g.text(font, n.title(), x + 22, y + slide + 5, SystemUi.fade(accent, alpha), true);

            int ly = y + slide + 18;
            for (FormattedCharSequence l : lines) {
                g.text(font, l, x + 8, ly, SystemUi.fade(WHITE, alpha), false);
                ly += 10;
            }
            // Each drawn notice pushes the next one down by its height plus 6 px; notices skipped
            // as not yet started take no space.
            y += h + 6;
        }
    }

    // ---------- flash + big text ----------
    private void drawFlash(GuiGraphicsExtractor g, Font font, int sw, int sh, long now) {
        long ft = now - ClientState.flashStart;
        // A non-positive length disables the flash and also protects the division below.
        if (ClientState.flashLength <= 0 || ft >= ClientState.flashLength) return;
        // Opacity falls linearly from full to zero over flashLength.
        float a = 1f - (float) ft / ClientState.flashLength;
        g.fill(0, 0, sw, sh, SystemUi.fade(ClientState.flashColor, a));
    }

    private void drawBigText(GuiGraphicsExtractor g, Font font, int sw, int sh, long now) {
        if (ClientState.bigText == null) return;
        long bt = now - ClientState.bigTextStart;
        // The caption lives 1600 ms: it fades in over 150 ms, holds until 1000, then fades out
        // over 600; at bt = 1300, a = 0.5.
        if (bt > 1600) { ClientState.bigText = null; return; }
        float a = bt < 150 ? bt / 150f : 1f - Math.max(0, bt - 1000) / 600f;
        // Grows slightly over its lifetime.
        float scale = 4.0f + (bt / 1600f) * 0.8f;
        g.pose().pushMatrix();
        // This moves the origin to 40 px above screen centre, so text drawn around x = 0 is
        // centred there after scaling.
        g.pose().translate(sw / 2f, sh / 2f - 40);
        g.pose().scale(scale, scale);
        int tw = font.width(ClientState.bigText);
        // The glow reuses the caption's RGB at alpha 0x50 at four 1-unit offsets. Then a black
        // shadow is drawn at +1,+1, then the caption itself, so later layers cover earlier ones.
        int glow = (ClientState.bigTextColor & 0x00FFFFFF) | 0x50000000;
        for (int[] o : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}})
            g.text(font, ClientState.bigText, -tw / 2 + o[0], o[1], SystemUi.fade(glow, a), false);
        g.text(font, ClientState.bigText, -tw / 2 + 1, 1, SystemUi.fade(0xFF000000, a), false);
        g.text(font, ClientState.bigText, -tw / 2, 0, SystemUi.fade(ClientState.bigTextColor, a), false);
        g.pose().popMatrix();
    }
}
