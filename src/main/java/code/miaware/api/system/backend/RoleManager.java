package code.miaware.api.system.backend;

import code.miaware.api.utils.system.HardwareUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Singleton. The role is loaded lazily on first use and only once.
 */
public class RoleManager {
    @Getter
    private static final RoleManager instance = new RoleManager();
    private String currentRole = "User";
    private Color currentRoleColor = new Color(30, 100, 255);
    private boolean loaded = false;

    // Цвета для ролей
    private static final Map<String, Color> DEFAULT_ROLE_COLORS = new HashMap<>();
    static {
        DEFAULT_ROLE_COLORS.put("User", new Color(30, 100, 255));
        DEFAULT_ROLE_COLORS.put("Premium", new Color(255, 215, 0));
        DEFAULT_ROLE_COLORS.put("YouTube", new Color(255, 0, 0));
        DEFAULT_ROLE_COLORS.put("TikTok", new Color(0, 0, 0));
        DEFAULT_ROLE_COLORS.put("Friend", new Color(50, 200, 100));
        DEFAULT_ROLE_COLORS.put("Tester", new Color(255, 215, 0));
        DEFAULT_ROLE_COLORS.put("Developer", new Color(255, 150, 50));
        DEFAULT_ROLE_COLORS.put("Moderator", new Color(100, 200, 255));
        DEFAULT_ROLE_COLORS.put("Admin", new Color(255, 100, 100));
        DEFAULT_ROLE_COLORS.put("Owner", new Color(255, 0, 255));
    }

    // Роли, которые дают доступ к премиум модулям
    private static final String[] PREMIUM_ROLES = {"Premium", "YouTube", "Friend", "Moderator", "Admin", "Owner", "Developer", "Tester"};

    // URL JSON с ролями (-Dmiaware.roles.url points it elsewhere)
    private static final String ROLES_URL = System.getProperty("miaware.roles.url", "https://raw.githubusercontent.com/example-user/sample-roles/refs/heads/main/role.json");
    private static final String ROLES_KEY = "roles";

    public void loadRole() {
        // Every completed path, including the failure path, sets loaded. A failed fetch is
        // therefore not retried, and the role stays User.
        if (loaded) return;
        
        try {
            String hwid = HardwareUtil.getHWID();
            System.out.println("[RoleManager] HWID: " + hwid);

            System.out.println("[RoleManager] Загрузка ролей с: " + ROLES_URL);
            // Null means a non-200 reply or a request error. An empty map means the JSON had no
            // usable roles object. Both give User.
            Map<String, String> roles = fetchRolesFromServer();
            
            if (roles != null) {
                System.out.println("[RoleManager] Загружено ролей: " + roles.size());
                System.out.println("[RoleManager] Роли: " + roles);
                // The lookup uses the HWID string as an exact key.
                if (roles.containsKey(hwid)) {
                    // If the JSON value is not a string, the assignment throws ClassCastException,
                    // and the catch below falls back to User.
                    currentRole = roles.get(hwid);
                    currentRoleColor = getRoleColor(currentRole);
                    System.out.println("[RoleManager] Найдена роль: " + currentRole);
                } else {
                    currentRole = "User";
                    currentRoleColor = getRoleColor(currentRole);
                    System.out.println("[RoleManager] HWID не найден, роль по умолчанию: User");
                }
            } else {
                currentRole = "User";
                currentRoleColor = getRoleColor(currentRole);
                System.out.println("[RoleManager] Не удалось загрузить роли, роль по умолчанию: User");
            }
            
            loaded = true;
        } catch (Exception e) {
            System.out.println("[RoleManager] Ошибка: " + e.getMessage());
            e.printStackTrace();
            currentRole = "User";
            currentRoleColor = getRoleColor(currentRole);
            loaded = true;
        }
    }

    public String getRole() {
        // The first getter call may block on the network for up to 5 s to connect plus 5 s to
        // read.
        if (!loaded) loadRole();
        return currentRole;
    }

    public Color getRoleColor() {
        if (!loaded) loadRole();
        return currentRoleColor;
    }

    private Color getRoleColor(String role) {
        // A role missing from the table, or differing only in case, gets white.
        return DEFAULT_ROLE_COLORS.getOrDefault(role, new Color(255, 255, 255));
    }

    // Проверка доступа к премиум модулям
    public boolean hasPremiumAccess() {
        if (!loaded) loadRole();
        for (String premiumRole : PREMIUM_ROLES) {
            // This match ignores case while the colour lookup does not. "admin" gets premium
            // access but a white colour.
            if (currentRole.equalsIgnoreCase(premiumRole)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> fetchRolesFromServer() {
        try {
            // The timestamp query, the no-cache header and disabled caching together force a fresh
            // copy on each load.
            String urlWithTimestamp = ROLES_URL + "?t=" + System.currentTimeMillis();
            URL url = new URL(urlWithTimestamp);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");

            int responseCode = connection.getResponseCode();
            System.out.println("[RoleManager] HTTP код: " + responseCode);
            
            if (responseCode == 200) {
                // Lines are joined without separators. This is fine for JSON, whose strings cannot
                // contain raw newlines. Bytes are decoded with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                String jsonContent = response.toString();
                System.out.println("[RoleManager] JSON ответ длина: " + jsonContent.length() + " символов");
                System.out.println("[RoleManager] JSON ответ: " + jsonContent);

                Gson gson = new Gson();
                // Gson turns nested objects into maps and JSON numbers into Double, so the roles
                // cast below is not checked per value.
                Map<String, Object> json = gson.fromJson(jsonContent, new TypeToken<Map<String, Object>>(){}.getType());

                System.out.println("[RoleManager] Распарсенный JSON: " + json);

                if (json != null && json.containsKey(ROLES_KEY)) {
                    Object rolesObj = json.get(ROLES_KEY);
                    System.out.println("[RoleManager] Объект roles: " + rolesObj);
                    System.out.println("[RoleManager] Тип объекта roles: " + (rolesObj != null ? rolesObj.getClass().getName() : "null"));
                    
                    if (rolesObj instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> rolesMap = (Map<String, String>) rolesObj;
                        System.out.println("[RoleManager] Роли успешно загружены: " + rolesMap.size() + " записей");
                        return rolesMap;
                    } else {
                        System.out.println("[RoleManager] ОШИБКА: roles не является Map!");
                    }
                } else {
                    System.out.println("[RoleManager] ОШИБКА: JSON не содержит ключ '" + ROLES_KEY + "'!");
                    System.out.println("[RoleManager] Доступные ключи: " + (json != null ? json.keySet() : "null"));
                }

                // A 200 reply with an unusable structure yields an empty map, not null.
                return new HashMap<>();
            }
        } catch (Exception e) {
            System.out.println("[RoleManager] Ошибка загрузки: " + e.getMessage());
            e.printStackTrace();
        }
        // Reached on a non-200 code or on any exception.
        return null;
    }
}
