// Part of the stand-in host (not Minecraft): Fabric Loader's part. Reads the class path's lang files and
// dimensions, runs the mod's entrypoints, builds the server with its levels and commands, and starts it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

final class Loader {
    private static final ClassLoader CL = Loader.class.getClassLoader();

    static MinecraftServer server;
    static Commands commands;
    static final CommandDispatcher<FabricClientCommandSource> CLIENT_COMMANDS = new CommandDispatcher<>();

    private Loader() {}

    /** Everything up to a started server with no player yet. */
    static void start() throws Exception {
        Map<String, String> lang = new HashMap<>();
        for (String name : resources("assets/", "assets/[^/]+/lang/en_us\\.json")) {
            for (URL url : Collections.list(CL.getResources(name))) {
                for (Map.Entry<String, JsonElement> e : json(url).entrySet()) lang.put(e.getKey(), e.getValue().getAsString());
            }
        }
        Language.load(lang);

        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer m : loader.getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : loader.getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();

        server = new MinecraftServer();
        Pattern dim = Pattern.compile("data/([^/]+)/dimension/([^/]+)\\.json");
        for (String name : resources("data/", dim.pattern())) {
            Matcher m = dim.matcher(name);
            m.matches();
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(m.group(1), m.group(2)));
            if (key == Level.OVERWORLD) continue;
            // Flat layers stack from y 0; no layers leave the level empty.
            int height = 0;
            JsonObject gen = json(CL.getResource(name)).getAsJsonObject("generator");
            JsonObject settings = gen == null ? null : gen.getAsJsonObject("settings");
            if (settings != null && settings.has("layers")) {
                for (JsonElement layer : settings.getAsJsonArray("layers")) height += layer.getAsJsonObject().get("height").getAsInt();
            }
            server.addLevel(key, height > 0 ? height - 1 : Level.MIN_Y - 1);
        }

        commands = new Commands();
        registerHostCommands(commands.getDispatcher());
        // Fabric API fires this callback each time the client joins a world, but here it is fired
        // only once, at startup, before any player exists.
        ClientCommandRegistrationCallback.EVENT.invoker().register(CLIENT_COMMANDS, new CommandBuildContext());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /**
     * Names of the class path's resources under root that match the pattern, in a fixed order. Asked
     * of the class loader rather than read from java.class.path, which a test runner may hide behind a
     * manifest-only jar; each root directory or jar is listed.
     */
    private static Set<String> resources(String root, String pattern) throws Exception {
        Set<String> names = new TreeSet<>();
        for (URL url : Collections.list(CL.getResources(root))) {
            if (url.openConnection() instanceof JarURLConnection c) {
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) names.add(e.getName());
                }
            } else {
                Path dir = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    files.forEach(f -> names.add(root + dir.relativize(f).toString().replace('\\', '/')));
                }
            }
        }
        names.removeIf(n -> !n.matches(pattern));
        return names;
    }

    private static JsonObject json(URL url) throws Exception {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- the host's own commands: /summon, /give, /tp, /time set ----

    private static final ArgumentType<String> WORD = w -> w;
    private static final ArgumentType<Double> NUMBER = w -> {
        try {
            return Double.parseDouble(w);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number but found '" + w + "'");
        }
    };

    private static void registerHostCommands(CommandDispatcher<CommandSourceStack> d) {
        // Vanilla /summon also takes relative ~ coordinates and NBT data, but this one takes only
        // an entity id and optional absolute numbers, and spawns at the player when the
        // coordinates are left out.
        d.register(Commands.literal("summon").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", WORD).executes(Loader::summon)
                        .then(Commands.argument("x", NUMBER).then(Commands.argument("y", NUMBER)
                                .then(Commands.argument("z", NUMBER).executes(Loader::summon))))));
        // Vanilla /give names its target players first, but this one always gives to the player
        // running it. The whole count goes into one stack in the first empty main slot, without
        // splitting by the item's maximum stack size.
        d.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("item", WORD).executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        // Only absolute coordinates for the running player, unlike vanilla /tp, which also accepts
        // ~ offsets, rotations and other entities as targets or destinations.
        d.register(Commands.literal("tp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("x", NUMBER).then(Commands.argument("y", NUMBER)
                        .then(Commands.argument("z", NUMBER).executes(Loader::teleport)))));
        // Vanilla /time set also accepts day, night, noon, midnight and unit suffixes such as d or
        // s, but this one takes only a plain non-negative tick count.
        d.register(Commands.literal("time").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("set").then(Commands.argument("time", IntegerArgumentType.integer(0)).executes(c -> {
                    int t = IntegerArgumentType.getInteger(c, "time");
                    c.getSource().getLevel().setOverworldClockTime(t);
                    c.getSource().sendSuccess(() -> Component.literal("Set the time to " + t), true);
                    return t;
                }))));
    }

    private static int summon(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(c.getArgument("entity", String.class)));
        Entity e = type == null || !type.canSummon() ? null : type.create(p.level(), EntitySpawnReason.COMMAND);
        if (e == null) throw new CommandSyntaxException("Unable to summon entity");
        boolean at = hasArg(c, "z");
        e.snapTo(at ? c.getArgument("x", Double.class) : p.getX(), at ? c.getArgument("y", Double.class) : p.getY(),
                at ? c.getArgument("z", Double.class) : p.getZ(), 0f, 0f);
        p.level().addFreshEntity(e);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + e.getName().getString()), true);
        return 1;
    }

    private static boolean hasArg(CommandContext<?> c, String name) {
        try {
            c.getArgument(name, Object.class);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Into the first free main slot, as one stack. */
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(c.getArgument("item", String.class)));
        if (item == null || item == Items.AIR) throw new CommandSyntaxException("Unknown item '" + c.getArgument("item", String.class) + "'");
        Inventory inv = p.getInventory();
        for (int i = 0; i < Inventory.MAIN_SIZE; i++) {
            if (inv.getItem(i).isEmpty()) {
                ItemStack stack = new ItemStack(item, count);
                inv.setItem(i, stack);
                c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + stack.getHoverName().getString()
                        + "] to " + p.getName().getString()), true);
                return count;
            }
        }
        throw new CommandSyntaxException("No free inventory slot");
    }

    private static int teleport(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        double x = c.getArgument("x", Double.class), y = c.getArgument("y", Double.class), z = c.getArgument("z", Double.class);
        p.teleportTo(x, y, z);
        c.getSource().sendSuccess(() -> Component.literal("Teleported " + p.getName().getString() + " to " + x + ", " + y + ", " + z), true);
        return 1;
    }
}
