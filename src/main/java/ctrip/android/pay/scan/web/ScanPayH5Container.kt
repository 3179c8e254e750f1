/*
 * Replaces the base H5 fragment with a ScanPayH5Fragment built from the given bundle and adds it
 * under the shared H5 fragment tag.
 */
package ctrip.android.pay.scan.web

import android.os.Bundle
import ctrip.android.basebusiness.fragment.FragmentUtil
import ctrip.android.view.h5.view.H5Container
import ctrip.android.view.h5.view.H5Fragment

class ScanPayH5Container : H5Container(){
    override fun initH5Fragment(bundle: Bundle?) {
        h5Fragment = ScanPayH5Fragment(bundle)
        FragmentUtil.addFragment(supportFragmentManager, h5Fragment, H5Fragment.FRAGMENT_TAG)
    }
}
