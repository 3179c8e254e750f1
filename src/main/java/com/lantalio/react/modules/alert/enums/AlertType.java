package com.lantalio.react.modules.alert.enums;

/**
 * The kinds of AlertIOS prompt JS can ask for: a plain alert, a text field, a secure (password)
 * text field, or login and password fields. parse matches the JS name exactly.
 */
public enum AlertType {

    DEFAULT("default"),
    PLAIN_TEXT("plain-text"),
    SECURE_TEXT("secure-text"),
    LOGIN_PASSWORD("login-password");

    private final String name;

    AlertType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Null when no type has that name. */
    public static AlertType parse(String name) {
        for (AlertType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
