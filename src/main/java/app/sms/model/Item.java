package app.sms.model;

import proxyrule.NetworkProxyRule;

/**
 * One entry of an {@link ItemListResponse}: a network proxy rule of the group the list titles.
 */
public class Item extends NetworkProxyRule {
}
