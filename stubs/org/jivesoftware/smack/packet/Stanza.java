/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack.packet;

import java.util.UUID;

public abstract class Stanza {
    private String stanzaId = UUID.randomUUID().toString();
    private String to;
    private String from;

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String id) {
        this.stanzaId = id;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }
}
