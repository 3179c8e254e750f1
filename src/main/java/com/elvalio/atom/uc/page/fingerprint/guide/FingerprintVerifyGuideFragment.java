package com.elvalio.atom.uc.page.fingerprint.guide;

/**
 * The fingerprint verification guide shown after login (hosted by TransparentFragmentActivity by
 * class name): the support page's guide
 * ({@link com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment})
 * under the name the SMS login logic opens.
 */
public class FingerprintVerifyGuideFragment
        extends com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment {
}
