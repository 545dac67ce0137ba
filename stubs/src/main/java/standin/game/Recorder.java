// Host internal: keeps what the stand-in game drew and played, since it shows no pixels and plays no audio.
// Text draws, models, vertex counts and vertex colours gather per frame (takeFrame); sounds gather until taken
// (takeSounds). A model is kept as a line like a text's: where its origin lands (camera space), then
// "model z=.. color=AARRGGBB overlay=N".
package standin.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Recorder {
    public record Text(float x, float y, String text) {
    }

    public record Sound(String id, float volume, float pitch) {
    }

    public record Frame(List<Text> texts, long vertices, List<Integer> colors) {
    }

    private static final List<Text> TEXTS = new ArrayList<>();
    private static final List<Sound> SOUNDS = new ArrayList<>();
    private static final Collection<Integer> COLORS = new LinkedHashSet<>();
    private static long vertices;

    private Recorder() {
    }

    public static synchronized void text(float x, float y, String text) { TEXTS.add(new Text(x, y, text)); }

    /**
     * Only where the pose puts the model's origin is kept, with its colour and overlay; the
     * model's geometry is not recorded.
     */
    public static synchronized void model(Matrix4f pose, int color, int overlay) {
        Vector3f o = pose.transformPosition(0.0F, 0.0F, 0.0F, new Vector3f());
        TEXTS.add(new Text(o.x(), o.y(), String.format(Locale.ROOT, "model z=%.2f color=%08x overlay=%d", o.z(), color, overlay)));
    }

    public static synchronized void vertices(int count) { vertices += count; }

    /** The ARGB colours of drawn vertices. */
    public static synchronized void colors(Collection<Integer> argb) { COLORS.addAll(argb); }

    public static synchronized void sound(String id, float volume, float pitch) { SOUNDS.add(new Sound(id, volume, pitch)); }

    public static synchronized Frame takeFrame() {
        Frame frame = new Frame(List.copyOf(TEXTS), vertices, List.copyOf(COLORS));
        TEXTS.clear();
        COLORS.clear();
        vertices = 0;
        return frame;
    }

    public static synchronized List<Sound> takeSounds() {
        List<Sound> sounds = List.copyOf(SOUNDS);
        SOUNDS.clear();
        return sounds;
    }
}
