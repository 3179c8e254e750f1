/*
 * A fragment that shows an instruction text under a title whose wording depends on a flag. Both
 * values come from the arguments Bundle given to newInstance and are read in onCreate, before
 * onCreateView builds the view from them. The title uses the guarantee-instruction string when the
 * flag is true and the card-pay explanation string otherwise.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.StringUtil;

public class PayGuranteeInstructionFragment extends CtripBaseFragment{
    /**
     * Hot-patch hook. When a patch supports a call, the method returns the patch's result, or
     * returns early, without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String KEY_INSTRUCTION = "KEY_INSTRUCTION";
    public static final String KEY_IS_GURANTEE = "KEY_IS_GURANTEE";

    /**
     * Starts as an empty string, but becomes null when the arguments lack KEY_INSTRUCTION, since
     * Bundle.getString returns null for a missing key. onCreateView handles both cases.
     */
    String instruction = "";
    /**
     * Stays false when there are no arguments or the key is missing.
     */
    private boolean isGurantee;

    public static PayGuranteeInstructionFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 22148, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (PayGuranteeInstructionFragment) result.result;
        }
        PayGuranteeInstructionFragment fragment = new PayGuranteeInstructionFragment();
        // The bundle is attached as given. KEY_INSTRUCTION and KEY_IS_GURANTEE are the only keys
        // onCreate reads from it.
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 22146, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            instruction = bundle.getString(KEY_INSTRUCTION);
            isGurantee = bundle.getBoolean(KEY_IS_GURANTEE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, bundle}, this, changeQuickRedirect, false, 22147, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.pay_gurantee_instruction_layout_v2, null);
        CtripTitleView ctrip_title_view = (CtripTitleView) view.findViewById(R.id.payv2_ctvTitle);
        ctrip_title_view.setLeftButtonIconfontColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_333333));
        // Chooses the title string from the flag read in onCreate.
        if (isGurantee) {
            ctrip_title_view.setTitleText(R.string.pay_creditcard_guarantee_instruction);
        } else {
            ctrip_title_view.setTitleText(R.string.pay_card_pay_explain);
        }

        TextView messageView = (TextView) view.findViewById(R.id.payv2_tvMessage);
        // A null or empty instruction leaves the message view with whatever text the layout gives
        // it.
        if(!StringUtil.emptyOrNull(instruction)){
            messageView.setText(instruction);
        }

        return view;
    }

}
