/*
 * A singleton that holds every draggable in creation order. Its render listener updates each one
 * per frame, mouseClicked starts at most one drag, and mouseReleased ends it and saves the
 * "ClickGUI" config.
 */
package code.miaware.api.system.draggable;

import code.miaware.api.event.Listener;
import code.miaware.api.event.events.render.Render2DEvent;
import code.miaware.api.module.Module;
import code.miaware.api.system.configs.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * Every draggable, by name. A drag follows the cursor each frame and ends on release, when the
 * positions are saved with the "ClickGUI" config (ConfigManager keeps them by name).
 */
public class DraggableManager {
    @Getter
    private static final DraggableManager instance = new DraggableManager();

    @Getter
    private final List<Draggable> draggables = new ArrayList<>();

    private DraggableManager() {
        // Subscribed once, when the singleton is built.
        Render2DEvent.getInstance().subscribe(new Listener<>(event -> draggables.forEach(Draggable::update)));
    }

    /**
     * @param owner the module whose HUD it belongs to; the position is kept by name alone
     */
    public Draggable create(Module owner, String name, float x, float y) {
        // Names are not checked. Two draggables with one name get the same position on load, and
        // only the last one's position survives a save.
        Draggable draggable = new Draggable(name, x, y);
        draggables.add(draggable);
        return draggable;
    }

    public boolean isDragging() {
        // Scans the whole list on every call; this is the guard that allows only one drag at a
        // time.
        return draggables.stream().anyMatch(Draggable::isDragging);
    }

    /**
     * A click in HUD layout mode, after the widgets had it: starts dragging the topmost one under
     * the cursor if none is dragged yet.
     *
     * @return whether something is being dragged
     */
    public boolean mouseClicked(int button) {
        // Walks from the end, so later-created draggables are tried first, and stops as soon as
        // one starts dragging.
        for (int i = draggables.size() - 1; i >= 0 && !isDragging(); i--) draggables.get(i).onClick(button);
        return isDragging();
    }

    public void mouseReleased() {
        if (!isDragging()) return;
        draggables.forEach(Draggable::release);
        // Saves the whole ClickGUI config, module states included, not only positions.
        ConfigManager.getInstance().save("ClickGUI");
    }
}
