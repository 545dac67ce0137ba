/*
 * A singleton holding one optional target column. Lombok generates a setter for the position,
 * which stays null until set.
 */
package code.miaware.api.system.client;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2i;

/**
 * The GPS point: the column (x, z) the player is guided to.
 */
@Setter
public class GpsManager {
    @Getter
    private static final GpsManager instance = new GpsManager();

    private Vector2i gpsPosition;
}
