// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.network.model.OCRInfo); the app only passes it
// along, so no members.
package com.dtf.face.network.model;

import java.io.Serializable;

/** OCR result of an ID document, as the face service returns it. */
public class OCRInfo implements Serializable {
}
