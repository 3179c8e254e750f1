/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {
    /** Fork switch: whether the connection reconnects on its own. */
    public static boolean isNeedReConnect;

    final String username;
    final String password;
    final String xmppDomain;
    final String host;
    final String resource;
    final int port;
    final SecurityMode securityMode;
    final boolean debuggerEnabled;

    private XMPPTCPConnectionConfiguration(Builder builder) {
        username = builder.username;
        password = builder.password;
        xmppDomain = builder.xmppDomain;
        host = builder.host;
        resource = builder.resource;
        port = builder.port;
        securityMode = builder.securityMode;
        debuggerEnabled = builder.debuggerEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String username;
        private String password;
        private String xmppDomain;
        private String host;
        private String resource;
        private int port = 5222;
        private SecurityMode securityMode = SecurityMode.ifpossible;
        private boolean debuggerEnabled;

        public Builder setUsernameAndPassword(CharSequence username, String password) {
            this.username = username == null ? null : username.toString();
            this.password = password;
            return this;
        }

        /**
         * Unlike Smack 4.2, whose String form throws XmppStringprepException for an invalid
         * domain, this stub stores any string unchecked.
         */
        public Builder setXmppDomain(String xmppDomain) {
            this.xmppDomain = xmppDomain;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setResource(String resource) {
            this.resource = resource;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setSecurityMode(SecurityMode securityMode) {
            this.securityMode = securityMode;
            return this;
        }

        public Builder setDebuggerEnabled(boolean debuggerEnabled) {
            this.debuggerEnabled = debuggerEnabled;
            return this;
        }

        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }
    }
}
