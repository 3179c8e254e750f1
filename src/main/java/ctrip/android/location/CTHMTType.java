/*
 * Lists whether a position is in Hong Kong, Macau, Taiwan or none of them, each with a name, a
 * description and a numeric value; the name is what CTCoordinate2D.toJSONObjectForHybrid writes as
 * HMTType, and the setters change the shared constants for every user.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;

public enum CTHMTType {
	NONE("None","非港澳台",0),
	HONGKONG("HongKong","香港",1),
	MACAU("Macau","澳门",2),
	TAIWAN("TaiWan","台湾",3);

	public static ChangeQuickRedirect changeQuickRedirect;
	private String name ;
    private int value ;
    private String dis;
    
    private CTHMTType( String name,String dis, int value) {
       this.name = name;
       this.dis = dis;
       this.value = value;
    }
	public String getName() {
		return name;
	}
	public int getValue() {
		return value;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}

}
