/*
 * Lists the two interface styles; STYLE_2 is the strict one, and getRounding reports it with a
 * corner multiplier of 0 instead of 1.
 */
package code.miaware.client.ui;

/**
 * Стили интерфейса
 */
public enum InterfaceStyle {
    STYLE_1("1"),
    STYLE_2("2");

    private final String name;

    InterfaceStyle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Строгий стиль
     */
    public boolean isStrict() {
        return this == STYLE_2;
    }

    /**
     * Множитель скругления: 0 для строгого стиля
     */
    public float getRounding() {
        return isStrict() ? 0f : 1f;
    }
}
