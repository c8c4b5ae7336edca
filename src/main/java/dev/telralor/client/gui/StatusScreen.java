/*
 * Draws a five-tab client window from the shared ClientState.data snapshot, covering status, daily
 * quests, skills and the shadow army. Its buttons either send a Payloads.Action packet of (op,
 * arg) or flip local ClientConfig options. init builds the tab row plus only the current tab's
 * widgets, bound to the PlayerData present at that moment. tick compares ClientState.data by
 * reference and rebuilds when a new object arrives, so buttons follow server updates.
 * extractRenderState reads the data fresh each frame, draws panel and tab text, then lets super
 * draw the widgets on top.
 */
package dev.telralor.client.gui;

import dev.telralor.client.ClientConfig;
import dev.telralor.client.ClientState;
import dev.telralor.client.TelraLorClient;
import dev.telralor.data.PlayerData;
import dev.telralor.data.ShadowRecord;
import dev.telralor.entity.Appearance;
import dev.telralor.net.Payloads;
import dev.telralor.system.DailyQuests;
import dev.telralor.system.Rank;
import dev.telralor.system.Skill;
import dev.telralor.system.Stat;
import dev.telralor.system.Title;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import static dev.telralor.client.gui.SystemUi.CYAN;
import static dev.telralor.client.gui.SystemUi.CYAN_DIM;
import static dev.telralor.client.gui.SystemUi.GOLD;
import static dev.telralor.client.gui.SystemUi.GREY;
import static dev.telralor.client.gui.SystemUi.HP;
import static dev.telralor.client.gui.SystemUi.MANA;
import static dev.telralor.client.gui.SystemUi.RED;
import static dev.telralor.client.gui.SystemUi.VIOLET;
import static dev.telralor.client.gui.SystemUi.WHITE;

/**
 * Status window with five tabs. Every button sends a small Action packet
 * to the server instead of changing player data locally.
 */
public class StatusScreen extends Screen {

    /**
     * Position in this array is the tab number: init and extractRenderState branch on 0 to 4 by
     * index, so reordering changes what each button opens.
     */
    private static final String[] TABS = {"STATUS", "QUEST", "SKILLS", "SHADOWS", "HUD"};
    /**
     * ROWS is shared by init and drawShadows so per-shadow buttons line up with the drawn rows of
     * the same page.
     */
    private static final int W = 340, H = 232, ROWS = 7;

    /**
     * Unknown values draw the shadows tab, because extractRenderState uses it as the default case,
     * but get no tab-specific buttons.
     */
    private int tab;
    /**
     * Zero-based shadow page, reset to 0 on tab change and clamped on every rebuild.
     */
    private int page;
    private PlayerData seen; // identity check for live refresh
    /**
     * Panel top-left corner, recomputed in init; all drawing offsets are relative to it.
     */
    private int x0, y0;

    public StatusScreen(int tab) {
        super(Component.literal("Status"));
        this.tab = tab;
    }

    /**
     * Fire-and-forget: nothing local changes, and the result shows only once new PlayerData
     * arrives; arg is a stat ordinal, title index, shadow index or 0 depending on op.
     */
    private static void send(int op, int arg) {
        ClientPlayNetworking.send(new Payloads.Action(op, arg));
    }

    @Override
    protected void init() {
        // Recorded before building so tick can spot a replacement; every widget below captures
        // this same object.
        seen = ClientState.data;
        x0 = (width - W) / 2;
        // Clamped so a short window keeps the title bar on screen, e.g. height 200 gives (200 -
        // 232) / 2 = -16, raised to 4; x is not clamped.
        y0 = Math.max(4, (height - H) / 2);

        PlayerData d = seen;
        // Slot width (340 - 20) / 5 = 64, with each button 4 px narrower to leave a gap.
        int tw = (W - 20) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            // Effectively final copy of i for the lambda.
            int idx = i;
            SystemButton b = addRenderableWidget(new SystemButton(x0 + 10 + i * tw, y0 + 20, tw - 4, 14,
                    Component.literal(TABS[i]), in -> { tab = idx; page = 0; rebuildWidgets(); }));
            // Highlight follows the tab because each rebuild recreates these buttons.
            if (i == tab) b.accent = 0xFFFFFFFF;
        }

        if (tab == 0) {
            // Allocate buttons. Shift-click spends 5 at once.
            int sy = y0 + 150;
            for (Stat s : Stat.values()) {
                // Two-column grid: ordinal % 2 picks the column, ordinal / 2 the row, the same
                // formula drawStatus uses so each + sits beside its value.
                int col = s.ordinal() % 2, row = s.ordinal() / 2;
                int bx = x0 + 20 + col * 160 + 118, by = sy + row * 18;
                // Shift is encoded by adding 100 to the ordinal, so shift-clicking stat 2 sends
                // 102.
                SystemButton b = addRenderableWidget(new SystemButton(bx, by - 2, 14, 12,
                        Component.literal("+"), in -> send(Payloads.Action.ADD_STAT, s.ordinal() + (in.hasShiftDown() ? 100 : 0))));
                // Enabled state only refreshes on rebuild, which tick triggers when new data
                // replaces the snapshot.
                b.active = d.statPoints > 0;
            }
            // Title scroller, owned titles only, plus "none".
            addRenderableWidget(new SystemButton(x0 + W - 58, y0 + 84, 14, 12, Component.literal("<"),
                    in -> cycleTitle(d, -1)));
            addRenderableWidget(new SystemButton(x0 + W - 26, y0 + 84, 14, 12, Component.literal(">"),
                    in -> cycleTitle(d, 1)));
        } else if (tab == 4) {
            // Option rows start below the master toggle and step 20 px each.
            int y = y0 + 62;
            SystemButton all = addRenderableWidget(new SystemButton(x0 + 20, y0 + 40, W - 40, 16,
                    Component.literal(ClientConfig.get().showSystemHud ? "Hide ALL System overlays" : "Show System overlays"),
                    in -> {
                        // Purely local change, persisted, then rebuilt so the label flips.
                        ClientConfig.get().showSystemHud = !ClientConfig.get().showSystemHud;
                        ClientConfig.save();
                        rebuildWidgets();
                    }));
            all.accent = GOLD;
            for (ClientConfig.Option o : ClientConfig.Option.values()) {
                SystemButton b = addRenderableWidget(new SystemButton(x0 + 20, y, W - 40, 16,
                        Component.literal(o.label + ":  " + (o.get() ? "SHOWN" : "HIDDEN")),
                        in -> { o.set(!o.get()); rebuildWidgets(); }));
                // Cyan outline when shown, grey-blue when hidden.
                b.accent = o.get() ? CYAN : 0xFF6F8399;
                y += 20;
            }
        } else if (tab == 3) {
            // A single summoned shadow is enough to switch the label to Recall All.
            addRenderableWidget(new SystemButton(x0 + 12, y0 + 40, 96, 14,
                    Component.literal(d.shadows.stream().anyMatch(r -> r.summoned) ? "Recall All" : "Summon All"),
                    in -> send(Payloads.Action.ARMY_TOGGLE, 0)));
            addRenderableWidget(new SystemButton(x0 + 112, y0 + 40, 110, 14,
                    Component.literal(d.aggressive ? "Mode: Aggressive" : "Mode: Defensive"),
                    in -> send(Payloads.Action.TOGGLE_AGGRO, 0)));
            // Ceiling division with a floor of 1: 15 shadows give (15 + 6) / 7 = 3 pages, an empty
            // list gives 1.
            int pages = Math.max(1, (d.shadows.size() + ROWS - 1) / ROWS);
            // Keeps page valid when the list shrinks, e.g. page 2 with the army down to 7 shadows
            // becomes page 0.
            page = Math.min(page, pages - 1);
            SystemButton pb = addRenderableWidget(new SystemButton(x0 + W - 70, y0 + 40, 26, 14, Component.literal("<"),
                    in -> { page--; rebuildWidgets(); }));
            // Paging buttons disable at the ends, so page-- and page++ cannot leave the range.
            pb.active = page > 0;
            SystemButton nb = addRenderableWidget(new SystemButton(x0 + W - 38, y0 + 40, 26, 14, Component.literal(">"),
                    in -> { page++; rebuildWidgets(); }));
            nb.active = page < pages - 1;

            // Per-row buttons only for necromancers, matching drawShadows, which draws no rows
            // otherwise.
            for (int i = 0; i < ROWS && d.isNecromancer(); i++) {
                // The absolute list index in this snapshot is what the server receives as arg.
                int idx = page * ROWS + i;
                if (idx >= d.shadows.size()) break;
                ShadowRecord r = d.shadows.get(idx);
                int ry = y0 + 74 + i * 21;
                SystemButton sb = addRenderableWidget(new SystemButton(x0 + W - 92, ry + 2, 54, 14,
                        Component.literal(r.summoned ? "Recall" : "Summon"),
                        in -> send(r.summoned ? Payloads.Action.RECALL_ONE : Payloads.Action.SUMMON_ONE, idx)));
                // Summoning is blocked while the shadow is reforming, but Recall stays usable for
                // one already summoned.
                sb.active = r.downTicks <= 0 || r.summoned;
                // Releasing is permanent, so it only fires on shift-click.
                SystemButton rb = addRenderableWidget(new SystemButton(x0 + W - 34, ry + 2, 22, 14,
                        Component.literal("x"), in -> { if (in.hasShiftDown()) send(Payloads.Action.RELEASE_SHADOW, idx); }));
                rb.accent = RED;
                // A plain click on this button does nothing, so the tooltip explains the shift
                // requirement.
                rb.setTooltip(Tooltip.create(Component.literal("Shift-click to release this shadow forever")));
            }
        }
    }

    /** Step through titles the player actually owns; -1 is the "none" entry. */
    private void cycleTitle(PlayerData d, int dir) {
        // Walks the circular sequence -1, 0 … n-1 for at most n + 1 steps, stopping at the first
        // owned title or at -1; e.g. n = 4, active 1, dir +1, only title 3 owned: 2 is skipped and
        // 3 is sent.
        int n = Title.values().length;
        int cur = d.activeTitle;
        for (int i = 0; i <= n; i++) {
            cur += dir;
            // Stepping back from none wraps to the last title.
            if (cur < -1) cur = n - 1;
            // Stepping past the last title wraps to none.
            if (cur >= n) cur = -1;
            if (cur == -1 || d.hasTitle(Title.values()[cur])) break;
        }
        // Only the request is sent; activeTitle changes when the server's data comes back.
        send(Payloads.Action.SET_TITLE, cur);
    }

    @Override
    public void tick() {
        // Reference comparison: mutating the same object in place triggers no rebuild, though
        // drawn text still updates because rendering re-reads ClientState.data.
        if (ClientState.data != seen) rebuildWidgets();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the window.
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        SystemUi.window(g, x0, y0, W, H, CYAN, 1f);
        SystemUi.titleBar(g, font, x0, y0, W, TABS[tab], CYAN, 1f);
        // Read per frame, so text can be newer than the buttons until the next tick rebuilds them.
        PlayerData d = ClientState.data;
        switch (tab) {
            case 0 -> drawStatus(g, d);
            case 1 -> drawQuest(g, d);
            case 2 -> drawSkills(g, d);
            case 4 -> g.text(font, "K hides everything, J the quest box. Also: /slhud",
                    x0 + 20, y0 + H - 22, GREY, false);
            // Covers tab 3 and any out-of-range tab value.
            default -> drawShadows(g, d);
        }
        // Called last so buttons paint over the panel and text.
        super.extractRenderState(g, mx, my, pt);
    }

    private void kv(GuiGraphicsExtractor g, String k, String v, int x, int y, int vc) {
        g.text(font, k, x, y, GREY, false);
        // The value starts 4 px after the grey label's width.
        g.text(font, v, x + font.width(k) + 4, y, vc, false);
    }

    private void drawStatus(GuiGraphicsExtractor g, PlayerData d) {
        Minecraft mc = Minecraft.getInstance();
        int px = x0 + 20, py = y0 + 44;
        kv(g, "NAME:", mc.player.getName().getString(), px, py, WHITE);

        // Level number drawn at double scale, right-aligned.
        g.pose().pushMatrix();
        g.pose().translate(x0 + W - 20, py - 2);
        g.pose().scale(2f, 2f);
        String lvl = String.valueOf(d.level);
        // Drawn at x = -width in scaled space, so its right edge meets the anchor; the real width
        // is doubled, e.g. 12 px becomes 24.
        g.text(font, lvl, -font.width(lvl), 0, WHITE, true);
        g.pose().popMatrix();
        // LEVEL is placed left of the doubled number width plus 34 px of room for the label.
        g.text(font, "LEVEL", x0 + W - 20 - font.width(lvl) * 2 - 34, py + 4, GREY, false);

        kv(g, "JOB:", d.isNecromancer() ? "Shadow Monarch" : "None",
                px, py + 14, d.isNecromancer() ? VIOLET : WHITE);
        kv(g, "RANK:", Rank.hunterRank(d.level), px, py + 28, Rank.hunterRankColor(d.level));
        Title t = Title.byId(d.activeTitle);
        // Shows the name only when the id resolves and the player owns that title.
        kv(g, "TITLE:", t != null && d.hasTitle(t) ? t.display : "None",
                px, py + 42, t != null ? GOLD : WHITE);

        // Bars: vanilla health, plus mana and xp from the player data.
        float hp = mc.player.getHealth(), max = mc.player.getMaxHealth();
        int by = py + 60;
        g.text(font, "HP", px, by, GREY, false);
        SystemUi.bar(g, px + 22, by + 1, 110, 6, hp / max, HP);
        // Both rounded up: a fractional remainder such as 0.5 HP reads 1, not 0, and full health n/n.
        g.text(font, (int) Math.ceil(hp) + "/" + (int) Math.ceil(max), px + 138, by, WHITE, false);
        g.text(font, "MP", px, by + 12, GREY, false);
        SystemUi.bar(g, px + 22, by + 13, 110, 6, d.mana / d.maxMana(), MANA);
        g.text(font, (int) d.mana + "/" + d.maxMana(), px + 138, by + 12, WHITE, false);
        String fat = "FATIGUE: 0";
        g.text(font, fat, x0 + W - 20 - font.width(fat), by + 12, GREY, false);
        g.text(font, "EXP", px, by + 24, GREY, false);
        // Float cast avoids integer division, e.g. 50 / 200 gives 0.25 rather than 0.
        SystemUi.bar(g, px + 22, by + 26, 110, 3, (float) d.xp / PlayerData.xpToNext(d.level), 0xFF8E6BFF);
        g.text(font, d.xp + "/" + PlayerData.xpToNext(d.level), px + 138, by + 24, WHITE, false);

        g.fill(x0 + 14, y0 + 140, x0 + W - 14, y0 + 141, 0x804FC3F7);
        for (Stat s : Stat.values()) {
            int col = s.ordinal() % 2, row = s.ordinal() / 2;
            int sx = x0 + 20 + col * 160, sy = y0 + 150 + row * 18;
            // base is the allocated value and eff comes from d.stat; a difference prints as a
            // suffix, e.g. base 10, eff 13 shows "13 (+3)".
            int base = d.stats[s.ordinal()], eff = d.stat(s);
            g.text(font, s.abbr + ":", sx, sy, CYAN, false);
            g.text(font, String.valueOf(eff) + (eff != base ? " (+" + (eff - base) + ")" : ""),
                    sx + 30, sy, WHITE, false);
            g.pose().pushMatrix();
            g.pose().scale(0.5f, 0.5f);
            // Coordinates are doubled to cancel the 0.5 scale, so the hint lands at unscaled (sx +
            // 30, sy + 9).
            g.text(font, s.hint, (sx + 30) * 2, (sy + 9) * 2, GREY, false);
            g.pose().popMatrix();
        }
        String ap = "Available Ability Points: " + d.statPoints;
        g.text(font, ap, x0 + W - 20 - font.width(ap), y0 + H - 18,
                d.statPoints > 0 ? GOLD : GREY, false);
        g.text(font, "Shift-click + for 5", px, y0 + H - 18, 0xFF5F7387, false);
    }

    private void drawQuest(GuiGraphicsExtractor g, PlayerData d) {
        int px = x0 + 20, py = y0 + 44;
        int[] goals = ClientState.goals;
        DailyQuests.Day today = DailyQuests.day(d.weekday());
        g.text(font, "[Daily Quest: " + today.name() + "]", px, py, CYAN, false);
        String dl = DailyQuests.dayLabel(d.weekday());
        g.text(font, dl, x0 + W - 20 - font.width(dl), py, GREY, false);

        // Length guard prevents an index error on a short array; a second entry of 0 means quests
        // are off.
        if (goals.length > 1 && goals[1] == 0) {
            g.text(font, "Daily quests are disabled on this server.", px, py + 16, GREY, false);
        } else if (d.penalty) {
            g.text(font, "PENALTY QUEST IN PROGRESS. Survive!", px, py + 16, RED, false);
        } else {
            DailyQuests.Task[] tasks = today.tasks();
            for (int i = 0; i < tasks.length; i++) {
                int ly = py + 16 + i * 22;
                int goal = tasks[i].scaledGoal(ClientState.questScale());
                int v = d.qProg[i];
                // qDone marks every row done with a full bar, even below the goal.
                boolean done = v >= goal || d.qDone;
                g.text(font, tasks[i].kind().label, px, ly,
                        done ? 0xFF7CFFB0 : WHITE, false);
                SystemUi.bar(g, px + 90, ly + 1, 130, 6, done ? 1f : (float) v / goal,
                        done ? 0xFF3BCB7A : MANA);
                // Progress is capped in the label, so 120 of 100 shows 100/100.
                g.text(font, "[" + Math.min(v, goal) + "/" + goal + tasks[i].kind().unit + "]",
                        px + 228, ly, done ? 0xFF7CFFB0 : GREY, false);
                g.pose().pushMatrix();
                g.pose().scale(0.5f, 0.5f);
                g.text(font, tasks[i].kind().hint, (px + 90) * 2, (ly + 10) * 2, GREY, false);
                g.pose().popMatrix();
            }
            // Ticks to whole seconds at 20 per second: 7350 ticks give 367 s, shown as "6m 7s".
            int left = ClientState.questTicksLeft() / 20;
            g.text(font, d.qDone ? "COMPLETE - rewards received. New quest at dawn."
                            : "Time remaining: " + left / 60 + "m " + left % 60 + "s",
                    px, py + 108, d.qDone ? 0xFF7CFFB0 : WHITE, false);
            g.text(font, "WARNING: Failure to complete the daily quest will", px, py + 124, RED, false);
            g.text(font, "result in an appropriate penalty.", px, py + 134, RED, false);
        }

        g.fill(x0 + 14, y0 + 190, x0 + W - 14, y0 + 191, 0x804FC3F7);
        kv(g, "Job Change:", d.isNecromancer() ? "Complete (Shadow Monarch)"
                : d.jobQuestOffered ? "Available - use the key!" : "Unlocks at Lv.10",
                px, y0 + 198, d.isNecromancer() ? VIOLET : WHITE);
        kv(g, "Quests done:", String.valueOf(d.questsCompleted), px, y0 + 212, WHITE);
        kv(g, "Gates cleared:", String.valueOf(d.gatesCleared), px + 110, y0 + 212, WHITE);
        kv(g, "Kills:", String.valueOf(d.totalKills), px + 230, y0 + 212, WHITE);
    }

    private void drawSkills(GuiGraphicsExtractor g, PlayerData d) {
        int px = x0 + 16, py = y0 + 42;
        for (Skill s : Skill.values()) {
            boolean has = d.hasSkill(s);
            g.fill(px, py, x0 + W - 16, py + 24, has ? 0x40103A66 : 0x40000000);
            g.outline(px, py, W - 32, 24, has ? CYAN_DIM : 0xFF26323F);
            String key = TelraLorClient.keyName(TelraLorClient.skillKey(s));
            g.text(font, "[" + key + "] " + s.display, px + 5, py + 4,
                    has ? WHITE : 0xFF6F8399, false);
            // Integer division drops partial seconds, e.g. 30 ticks shows 1s; for locked skills
            // the job requirement takes precedence over the level.
            String tag = has ? "MP " + s.mana + "   CD " + s.cooldownTicks / 20 + "s"
                    : s.needsJob && !d.isNecromancer() ? "Locked: Job Change" : "Locked: Lv." + s.unlockLevel;
            g.text(font, tag, x0 + W - 22 - font.width(tag), py + 4,
                    has ? CYAN : RED, false);
            g.pose().pushMatrix();
            g.pose().scale(0.75f, 0.75f);
            // Dividing by 0.75 cancels the scale, so text lands near (px + 5, py + 14); the int
            // cast can shift it by a pixel.
            g.text(font, s.description, (int) ((px + 5) / 0.75f), (int) ((py + 14) / 0.75f), GREY, false);
            g.pose().popMatrix();
            // 24 px row plus a 2 px gap.
            py += 26;
        }
    }

    private void drawShadows(GuiGraphicsExtractor g, PlayerData d) {
        int summoned = (int) d.shadows.stream().filter(r -> r.summoned).count();
        String head = "Army: " + d.shadows.size() + "    Summoned: " + summoned + "    (G summons / recalls all)";
        g.text(font, head, x0 + 14, y0 + 60, GREY, false);
        // The header is drawn before this check, so non-necromancers still see the counts.
        if (!d.isNecromancer()) {
            g.centeredText(font, "Complete the Job Change quest to command shadows.",
                    x0 + W / 2, y0 + 110, GREY);
            return;
        }
        if (d.shadows.isEmpty()) {
            g.centeredText(font, "Your shadow is empty.", x0 + W / 2, y0 + 100, GREY);
            g.centeredText(font, "Kill a monster, then press [" + TelraLorClient.keyName(TelraLorClient.ARISE)
                    + "] near its corpse.", x0 + W / 2, y0 + 114, VIOLET);
            return;
        }
        // Same page arithmetic and row spacing as init, keeping each row under its buttons.
        for (int i = 0; i < ROWS; i++) {
            int idx = page * ROWS + i;
            if (idx >= d.shadows.size()) break;
            ShadowRecord r = d.shadows.get(idx);
            int ry = y0 + 74 + i * 21;
            g.fill(x0 + 12, ry, x0 + W - 12, ry + 18, 0x40102040);
            // Grade 5 and up is gold, 4 pink, 2 to 3 violet, anything lower white.
            int nc = r.grade >= 5 ? GOLD : r.grade >= 4 ? 0xFFFF6BD6 : r.grade >= 2 ? VIOLET : WHITE;
            g.text(font, r.name, x0 + 16, ry + 2, nc, false);
            g.pose().pushMatrix();
            g.pose().scale(0.5f, 0.5f);
            // The enum constant name with the SHADOW_ prefix removed, lowercased.
            String form = Appearance.byId(r.appearance).name().replace("SHADOW_", "").toLowerCase();
            g.text(font, r.gradeName() + " grade  -  Lv." + r.level + "  -  " + form, (x0 + 16) * 2, (ry + 11) * 2, GREY, false);
            g.pose().popMatrix();
            // Reforming takes precedence over summoned state; the countdown is shown in whole
            // seconds.
            String st = r.downTicks > 0 ? "Reforming " + r.downTicks / 20 + "s"
                    : r.summoned ? "Summoned" : "In shadow";
            g.text(font, st, x0 + W - 100 - font.width(st), ry + 5,
                    r.downTicks > 0 ? RED : r.summoned ? 0xFF7CFFB0 : GREY, false);
        }
    }
}
