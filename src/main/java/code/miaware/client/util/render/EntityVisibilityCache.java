package code.miaware.client.util.render;

/**
 * 实体可见性缓存类
 * 用于缓存实体的可见性信息及其检查时间
 */
public class EntityVisibilityCache {
    // 实体是否可见
    public boolean visible;
    // 上次检查可见性的游戏刻
    public int lastCheckedTick;
    
    /**
     * 构造函数
     * @param visible 实体是否可见
     * @param lastCheckedTick 上次检查可见性的游戏刻
     */
    public EntityVisibilityCache(boolean visible, int lastCheckedTick) {
        // Fields are public and non-final, so a cached entry can be updated in place after each
        // check.
        this.visible = visible;
        this.lastCheckedTick = lastCheckedTick;
    }
}
