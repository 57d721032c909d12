// Stand-in for Forge's mod loader: finds the mod beside META-INF/mods.toml, registers the items of
// the other mod its loadouts name, constructs the @Mod class once and puts every
// @Mod.EventBusSubscriber class's static handlers on the event bus (the client ones too).
package standin;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class ModLoader {
    /** The guns, ammo and attachments mod ("cgm") whose items the loadouts give. */
    private static final List<String> CGM_UNSTACKABLE = List.of("assault_rifle", "pistol", "mini_gun", "heavy_rifle",
            "shotgun", "bazooka", "short_scope", "medium_scope", "long_scope", "silencer", "light_grip",
            "tactical_stock", "weighted_stock");
    private static final List<String> CGM_STACKABLE = List.of("basic_bullet", "advanced_bullet", "shell", "missile",
            "grenade", "stun_grenade");
    private static boolean loaded;

    private ModLoader() {
    }

    static synchronized void loadOnce() {
        if (loaded)
            return;
        loaded = true;
        CGM_UNSTACKABLE.forEach(id -> new Item("cgm:" + id, 1));
        CGM_STACKABLE.forEach(id -> new Item("cgm:" + id, 64));
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml")))
                loadMod(loader, toml);
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static void loadMod(ClassLoader loader, URL toml)
            throws IOException, ReflectiveOperationException, URISyntaxException {
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(),
                    StandardCharsets.UTF_8));
            // Only the first modId is taken; Forge loads every [[mods]] entry the file lists.
            if (!matcher.find())
                throw new IOException("No modId in " + toml);
            modId = matcher.group(1);
        }
        for (String className : classNames(toml)) {
            Class<?> type = Class.forName(className, false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId))
                type.getDeclaredConstructor().newInstance();
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Registered whatever the dists in value say; Forge skips a subscriber whose value
            // leaves out the running dist, and can put it on the mod bus instead.
            if (subscriber != null && subscriber.modid().equals(modId))
                MinecraftForge.EVENT_BUS.register(type);
        }
    }

    /** The classes in the folder or jar that holds META-INF/mods.toml. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace('/', '.')));
            }
            return names;
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(file -> file.toString().endsWith(".class")).forEach(file -> {
                String relative = root.relativize(file).toString();
                names.add(relative.substring(0, relative.length() - 6).replace(java.io.File.separatorChar, '.'));
            });
        }
        return names;
    }
}
