/*
 * Lists the coordinate systems a position can use, each with a name, a description and a numeric
 * value. getName is the string CTCoordinate2D.parseCoor matches against, so setName, which changes
 * the shared constant, also changes what parsing accepts.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 设备所处的坐标类型
 *   1. WGS84
 *   2. GCJ02
 */
@ProguardKeep
public enum CTCoordinateType {
	UNKNOWN("Unknown","未知",0),
	WGS84("WGS84","标准坐标系",1),
	GCJ02("GCJ02","火星坐标系",2);

	public static ChangeQuickRedirect changeQuickRedirect;
	private String name ;
    private int value ;
    private String dis;
    
    private CTCoordinateType( String name,String dis, int value) {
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
