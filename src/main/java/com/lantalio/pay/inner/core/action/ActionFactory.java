/*
 * Chooses the payment Action for a click from the pay selector state held in GlobalContext. create
 * reads the checked state: 1 routes to getAction, which maps the single pay type's numeric type
 * onto a concrete action class; 2 builds a combined-pay action; any other value gives null. Every
 * action built gets the same GlobalContext and ActionParam. Callers must handle a null result when
 * the state or the type has no match.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.pay.inner.core.action.impl.AliPayAction;
import com.lantalio.pay.inner.core.action.impl.AuthAliPayAction;
import com.lantalio.pay.inner.core.action.impl.BalanceAction;
import com.lantalio.pay.inner.core.action.impl.BankCardAction;
import com.lantalio.pay.inner.core.action.impl.CamelCardAction;
import com.lantalio.pay.inner.core.action.impl.CombinePayAction;
import com.lantalio.pay.inner.core.action.impl.CommonCardAction;
import com.lantalio.pay.inner.core.action.impl.CtripCardAction;
import com.lantalio.pay.inner.core.action.impl.LoanNaquhuaAction;
import com.lantalio.pay.inner.core.action.impl.UnpaycfpPayAction;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.core.action.impl.WapAction;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * @ClassName: ActionFactory
 * @Description: 动作工厂，各种各样的动作
 */
public final class ActionFactory {

    /**
     * 通过选择组件的checkState来创建
     *
     * @param globalContext 全局上下文
     * @param actionParam   点击Action参数
     * @return 创建的动作，无法匹配时为null
     */
    public static Action create(GlobalContext globalContext, ActionParam actionParam) {

        // Stays null when the checked state is neither 1 nor 2, and that null is what gets
        // returned.
        Action action = null;
        // 根据checkstate选择单支付或组合支付 如果是单支付 在根据支付类型选择单支付的实例
        switch (globalContext.getPaySelector().getCheckedState()) {
            //单支付方式 判断
            case 1:
                // For a single pay, the concrete class depends on the selected pay type, and the
                // result can still be null.
                action = getAction(globalContext, actionParam);

                break;

            //组合支付
            case 2:
                // Combined pay never looks at the single pay type.
                action = new CombinePayAction(globalContext, actionParam);

                break;
            default:
                break;
        }

        return action;
    }

    private static Action getAction(GlobalContext globalContext, ActionParam actionParam) {
        // Several type codes share one action class. For example, 3 and 7 both give
        // CommonCardAction, and 1 and 6 both give BankCardAction.
        int type = globalContext.getPaySelector().getSinglePayTypeInfo().type;

        switch (type) {
            case 1:
            case 6:
                return new BankCardAction(globalContext, actionParam);

            case 3:
            case 7:
                return new CommonCardAction(globalContext, actionParam);

            case 4:
                return new BalanceAction(globalContext, actionParam);

            case 8:
                return new WXPayAction(globalContext, actionParam);

            case 5:
            case 12:
            case 33:
                return new AliPayAction(globalContext, actionParam);

            case 29:
                return new AuthAliPayAction(globalContext, actionParam);

            case 16:
            case 17:
                return new LoanNaquhuaAction(globalContext, actionParam);

            case 15:
                return new CamelCardAction(globalContext, actionParam);

            case 28:
                return new CtripCardAction(globalContext, actionParam);

            case 31:
                return new UnpaycfpPayAction(globalContext, actionParam);

            case 9:
                return new WapAction(globalContext, actionParam);

            case 13:
                // Type 13 builds the same WXPayAction class as type 8.
                return new WXPayAction(globalContext, actionParam);

            default:

                // An unknown type code gives null instead of throwing, so create also returns null
                // for it.
                return null;
        }
    }

}
