/*
 * Carries the server's list of online users as a JSON array under "users", each element an object
 * with uuid, username and status. toJson walks the list in order to build the array. fromJson
 * rebuilds a new ArrayList of OnlineUser from the array in the same order, so a round trip keeps
 * element order.
 */
package code.miaware.client.network.packets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PacketOnlineUsersList extends Packet {
    private final List<OnlineUser> users;

    public PacketOnlineUsersList(List<OnlineUser> users) {
        super(PacketType.ONLINE_USERS_LIST);
        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // in getUsers and toJson.
        this.users = users;
    }

    public List<OnlineUser> getUsers() {
        return users;
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", getType().name());

        JsonArray usersArray = new JsonArray();
        for (OnlineUser user : users) {
            JsonObject userObj = new JsonObject();
            userObj.addProperty("uuid", user.uuid);
            userObj.addProperty("username", user.username);
            userObj.addProperty("status", user.status);
            usersArray.add(userObj);
        }
        obj.add("users", usersArray);

        return obj;
    }

    public static PacketOnlineUsersList fromJson(JsonObject obj) {
        List<OnlineUser> users = new ArrayList<>();
        // A missing "users" key leaves usersArray null and the size() call throws; an empty array
        // yields an empty user list.
        JsonArray usersArray = obj.getAsJsonArray("users");

        for (int i = 0; i < usersArray.size(); i++) {
            JsonObject userObj = usersArray.get(i).getAsJsonObject();
            users.add(new OnlineUser(
                    userObj.get("uuid").getAsString(),
                    userObj.get("username").getAsString(),
                    userObj.get("status").getAsString()
            ));
        }

        return new PacketOnlineUsersList(users);
    }

    /**
     * Immutable value for one list entry; its fields are public and read directly by toJson.
     */
    public static class OnlineUser {
        public final String uuid;
        public final String username;
        public final String status;

        public OnlineUser(String uuid, String username, String status) {
            this.uuid = uuid;
            this.username = username;
            this.status = status;
        }
    }
}
