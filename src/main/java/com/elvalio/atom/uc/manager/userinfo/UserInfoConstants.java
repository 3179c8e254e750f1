/*
 * Declares an empty final class in the user-info package.
 */
package com.elvalio.atom.uc.manager.userinfo;

public final class UserInfoConstants {
}
