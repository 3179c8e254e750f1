/* Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: called members only. Its native editor is absent here, so generateVideo reports failure. */
package com.tencent.ugc;

public class TXVideoEditConstants {

    /** The SDK's code for "generate failed". */
    public static final int GENERATE_RESULT_FAILED = -1;

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
