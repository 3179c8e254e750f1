/*
 * Generic typed name/value item with an id, a flag, an extension string and a style type. toString
 * returns dataName, so showing the object as text shows its name. clone_2 relies on super.clone()
 * alone, and it logs and returns null if that throws.
 */
package ctrip.android.pay.view.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class PrototypeSimpleDataModel extends ViewModel {

	public static ChangeQuickRedirect changeQuickRedirect;
	public String dataType;
	public String dataID;
	public String dataName;
	public String dataValue;
	/**
	 * styleType is not set here, so it starts at 0 like any int field.
	 */
	public PrototypeSimpleDataModel() {
		super();
		dataType =  "";
		dataID = "";
		dataName = "";
		dataValue = "";
		flag = 0;
		extension = "";
	}

	@Override
	public String toString() {
		// Returns null if dataName has been set to null.
		return this.dataName;
	}

	//补充标记
	public int flag;
	//补充延展属性
	public String extension;
	/**
	 * 样式类型
	 */
	public int styleType;

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24520, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		return clone_2();
	}
	public PrototypeSimpleDataModel clone_2(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24519, new Class[0]);
		if (result.isSupported) {
			return (PrototypeSimpleDataModel) result.result;
		}
		PrototypeSimpleDataModel cloneModel = null;
		try {
			// Fields are not copied one by one, so the copy holds exactly what super.clone()
			// produces.
			cloneModel = (PrototypeSimpleDataModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
