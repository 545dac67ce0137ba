// Stand-in for Fabric Loader's ClientModInitializer, so the mod runs here; the launcher calls it from Hooks.startClient().
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
