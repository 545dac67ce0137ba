package code.miaware.api.utils.system;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import lombok.experimental.UtilityClass;

@UtilityClass
public class HardwareUtil {
    private String hwid;

    /**
     * A SHA-256 hex id of this machine and user, the same on every call and run.
     */
    public String getHWID() {
        if (hwid != null) return hwid;
        String source = String.join("|", System.getProperty("os.name"), System.getProperty("os.arch"),
                System.getProperty("user.name"), System.getProperty("user.home"),
                String.valueOf(Runtime.getRuntime().availableProcessors()));
        try {
            hwid = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            hwid = Integer.toHexString(source.hashCode());
        }
        return hwid;
    }
}
