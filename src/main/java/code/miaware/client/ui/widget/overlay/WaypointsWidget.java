/*
 * Builds the rows of a HUD list of saved waypoints. Each row maps a waypoint name to its block
 * coordinates and, when a player exists, adds the rounded straight-line distance to it.
 * getCurrentData supplies these name-to-text rows.
 */
package code.miaware.client.ui.widget.overlay;

import code.miaware.api.system.client.WaypointManager;
import code.miaware.client.ui.widget.ContainerWidget;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Vector3i;

/**
 * The saved waypoints with their coordinates and distance from the player.
 */
public class WaypointsWidget extends ContainerWidget {
    public WaypointsWidget() {
        super(3f, 220f);
        setEnabled(true);
    }

    @Override
    public String getName() {
        return "Waypoints";
    }

    @Override
    protected Map<String, ContainerElement.ColoredString> getCurrentData() {
        // LinkedHashMap keeps the manager's waypoint order. A later waypoint with the same name
        // replaces the earlier entry's text but keeps its first position.
        Map<String, ContainerElement.ColoredString> data = new LinkedHashMap<>();
        for (WaypointManager.Waypoint waypoint : WaypointManager.getInstance().getWaypoints()) {
            Vector3i position = waypoint.getPosition();
            String text = position.x + " " + position.y + " " + position.z;
            // When field_1724 is null, the row holds only the coordinates.
            if (mc.field_1724 != null) {
                // In X and Z the distance is measured from the block's centre (+0.5), but in Y
                // from the block's bottom. For example, waypoint 10 64 10 and player at 10.5 64
                // 13.5 give dx 0, dy 0, dz -3, so the row reads "10 64 10  3m".
                double dx = position.x + 0.5 - mc.field_1724.method_23317(), dy = position.y - mc.field_1724.method_23318();
                double dz = position.z + 0.5 - mc.field_1724.method_23321();
                text += "  " + Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz)) + "m";
            }
            data.put(waypoint.getName(), new ContainerElement.ColoredString(text));
        }
        // With no waypoints, layout mode still shows one sample row so the widget has content
        // while it is being arranged. Outside layout mode the map stays empty.
        if (data.isEmpty() && hudLayoutMode()) data.put("Home", new ContainerElement.ColoredString("0 64 0"));
        return data;
    }
}
