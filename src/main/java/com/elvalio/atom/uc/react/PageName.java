/*
 * Names returned by getName of the React Native modules in this package.
 */
package com.elvalio.atom.uc.react;

public class PageName {
    public static final String MAIN = "Main";

    public static final String CLIENT_ENV = "ClientEnv";

    public static final String PROTOCOL = "Protocol";
    public static final String PASSWORD = "Password";
}
