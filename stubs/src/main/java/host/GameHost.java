// Example host, a stand-in for Forge's loader, the integrated server and the client in one JVM: it
// loads the mod as Forge does and plays the game from typed lines, one action a line.
package host;

import com.elnevia.globalquests.ElneviaGlobalQuests;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public final class GameHost {
    public final MinecraftServer server;
    public final ServerPlayer player;
    private final EventBus modBus = new EventBus();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private double mouseX;
    private double mouseY;

    /**
     * Loads the mod as Forge does, starts the server on <gameDir>/world and lets the local player
     * join.
     */
    public GameHost(Path gameDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.gameDirectory = gameDir;
        new ElneviaGlobalQuests(new FMLJavaModLoadingContext(this.modBus));
        this.modBus.post(new RegisterEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        this.modBus.post(keys);
        this.keyMappings.addAll(keys.getMappings());
        postWithWork(new FMLCommonSetupEvent());
        postWithWork(new FMLClientSetupEvent());

        this.server = new MinecraftServer(gameDir.resolve("world"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.server.getCommands()));
        this.player = join("Player");
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        GameHost host = new GameHost(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!host.run(line)) {
                return;
            }
        }
        host.quit();
    }

    /**
     * Plays one typed line; false once the line was quit.
     */
    public boolean run(String line) {
        String[] words = line.strip().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return true;
        }
        if (words[0].startsWith("/")) {
            command(new CommandSourceStack(this.player), line.strip().substring(1));
            return true;
        }
        switch (words[0]) {
            case "console" -> command(new CommandSourceStack(null), line.strip().substring("console".length()).strip().substring(1));
            case "tick" -> tick(count(words, 1));
            case "key" -> this.keyMappings.stream().filter(mapping -> mapping.getKey() == GLFW.GLFW_KEY_G).forEach(KeyMapping::press);
            case "join" -> join(words[1]);
            case "leave" -> leave(this.players.get(words[1]));
            case "mode" -> {
                this.player.setGameMode(words[1]);
                say("game mode: " + words[1]);
            }
            case "move" -> {
                this.player.setPos(this.player.m_20182_().add(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                say("moved to " + this.player.m_20183_());
            }
            case "give" -> give(new ItemStack(item(words[1]), count(words, 2)));
            case "inv" -> {
                for (int slot = 0; slot < this.player.m_150109_().getContainerSize(); slot++) {
                    ItemStack stack = this.player.m_150109_().getItem(slot);
                    if (!stack.isEmpty()) {
                        say("slot " + slot + ": " + stack);
                    }
                }
            }
            // Posts the event from the player alone and ignores a cancel; in Forge, cancelling
            // BreakEvent stops the block from breaking.
            case "break" -> repeat(count(words, 1), () -> MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this.player)));
            case "place" -> repeat(count(words, 1), () -> MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this.player)));
            case "craft" -> {
                ItemStack crafted = new ItemStack(item(words[1]), count(words, 2));
                // No recipe is checked and no ingredients are taken, unlike crafting in the game.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this.player, crafted.copy()));
                give(crafted);
            }
            case "fish" -> {
                ItemStack caught = new ItemStack(item(words[1]), count(words, 2));
                MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(caught.copy()), this.player));
                give(caught);
            }
            case "kill" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(words[1]));
                if (type == null) {
                    throw new IllegalArgumentException("unknown entity " + words[1]);
                }
                // The entity is created but never added to the world; in the game this event fires
                // for an entity dying there.
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) type.create(this.player.m_9236_()), new DamageSource(this.player)));
                say("killed " + words[1]);
            }
            case "xp" -> this.player.experienceLevel += Integer.parseInt(words[1]);
            case "travel" -> travel(ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(words[1])));
            case "click", "drag", "release", "scroll" -> mouse(words);
            case "screen" -> saveScreen(Path.of(words[1]));
            case "save" -> {
                this.server.saveAll();
                say("saved");
            }
            case "quit" -> {
                quit();
                return false;
            }
            default -> say("unknown action: " + line.strip());
        }
        return true;
    }

    /**
     * Every player logs out, and the world is saved.
     */
    public void quit() {
        List.copyOf(this.players.values()).forEach(this::leave);
        this.server.saveAll();
        say("saved and quit");
    }

    /**
     * One game tick: the server's, each player's, then the client's.
     */
    public void tick(int ticks) {
        // Server, players and client tick in lockstep on one thread here; in the game the
        // integrated server runs on its own thread.
        for (int tick = 0; tick < ticks; tick++) {
            this.server.nextTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this.server));
            for (ServerPlayer each : List.copyOf(this.players.values())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, each));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, each));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this.server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    private ServerPlayer join(String name) {
        ServerPlayer joined = new ServerPlayer(this.server.overworld(), name);
        joined.f_8924_ = this.server;
        this.server.m_6846_().m_11314_().add(joined);
        this.players.put(name, joined);
        // The first player to join becomes the client's player, so both sides share one object; in
        // the game the client holds a separate LocalPlayer.
        if (Minecraft.m_91087_().f_91074_ == null) {
            Minecraft.m_91087_().f_91074_ = joined;
        }
        say(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    private void leave(ServerPlayer leaving) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        this.server.m_6846_().m_11314_().remove(leaving);
        this.players.remove(leaving.getName());
        say(leaving.getName() + " left the game");
    }

    private void command(CommandSourceStack source, String command) {
        try {
            this.server.getCommands().execute(command, source);
        } catch (CommandSyntaxException exception) {
            if (source.m_81373_() instanceof ServerPlayer sender) {
                sender.m_5661_(Component.m_237113_(exception.getMessage()).m_130940_(ChatFormatting.RED), false);
            } else {
                say("[console] " + exception.getMessage());
            }
        }
    }

    private void give(ItemStack stack) {
        String given = stack.toString();
        if (!this.player.m_150109_().add(stack)) {
            this.player.drop(stack, false);
        }
        this.player.containerMenu.broadcastChanges();
        say("gave " + given);
    }

    private void travel(ResourceKey<Level> dimension) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this.player, dimension))) {
            say("travel to " + dimension.location() + " cancelled");
            return;
        }
        this.player.setLevel(this.server.getLevel(dimension));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this.player));
        say("Player is now in " + dimension.location());
    }

    private void mouse(String[] words) {
        Screen screen = Minecraft.m_91087_().screen;
        double x = Double.parseDouble(words[1]);
        double y = Double.parseDouble(words[2]);
        if (screen == null) {
            say("no screen is open");
            return;
        }
        boolean handled = switch (words[0]) {
            case "click" -> screen.m_6375_(x, y, 0);
            case "drag" -> screen.m_7979_(x, y, 0, x - this.mouseX, y - this.mouseY);
            case "release" -> screen.m_6348_(x, y, 0);
            default -> screen.m_6050_(x, y, Double.parseDouble(words[3]));
        };
        this.mouseX = x;
        this.mouseY = y;
        say(words[0] + " at " + words[1] + " " + words[2] + (handled ? "" : " (nothing there)"));
    }

    private void saveScreen(Path file) {
        Screen screen = Minecraft.m_91087_().screen;
        if (screen == null) {
            say("no screen is open");
            return;
        }
        GuiGraphics graphics = new GuiGraphics(Minecraft.WIDTH, Minecraft.HEIGHT);
        screen.m_88315_(graphics, (int) this.mouseX, (int) this.mouseY, 0.0F);
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            ImageIO.write(graphics.image(), "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        say("screen saved to " + file);
    }

    /**
     * Runs the queued work on this thread right after the post; Forge dispatches these setup
     * events to mods in parallel and runs enqueued work afterwards on the main thread.
     */
    private void postWithWork(ParallelDispatchEvent event) {
        this.modBus.post(event);
        event.runQueuedWork();
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return item;
    }

    private static int count(String[] words, int index) {
        return words.length > index ? Integer.parseInt(words[index]) : 1;
    }

    private static void repeat(int times, Runnable action) {
        for (int time = 0; time < times; time++) {
            action.run();
        }
    }

    private static void say(String line) {
        MinecraftServer.report(line);
    }
}
