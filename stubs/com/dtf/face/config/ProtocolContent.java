// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.config.ProtocolContent); the app only passes it
// along, so no members.
package com.dtf.face.config;

import java.io.Serializable;

/** Protocol (user agreement) settings of a face session, as the face service returns them. */
public class ProtocolContent implements Serializable {
}
