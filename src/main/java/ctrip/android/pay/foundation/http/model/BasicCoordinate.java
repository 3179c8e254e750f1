/*
 * Holds a coordinate system type plus a latitude and a longitude as BigDecimal values. It is
 * serializable and compared by value across all three fields. equals, hashCode and toString each
 * first let a Robust patch in changeQuickRedirect answer, and fall back to the field-based logic
 * below only when no patch handles the call.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class BasicCoordinate implements Serializable {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Fixed version for Java serialization; changing it makes previously serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public BasicCoordinate() {
	}

	/**
	 * Takes the values as given, with no null or range check on latitude or longitude.
	 */
	public BasicCoordinate(String coordinateType, BigDecimal latitude, BigDecimal longitude) {
		super();
		this.coordinateType = coordinateType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * 	坐标系统类型
	 */
	public String coordinateType;

	/**
	 * 纬度
	 */
	public java.math.BigDecimal latitude;

	/**
	 * 经度
	 */
	public java.math.BigDecimal longitude;

	@Override
	public boolean equals(Object obj) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17976, new Class[]{Object.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a BasicCoordinate, even
		// when the fields match.
		if (getClass() != obj.getClass())
			return false;
		BasicCoordinate other = (BasicCoordinate) obj;
		// BigDecimal equality includes scale, so a latitude of 31.2 and one of 31.20 make two
		// coordinates unequal.
		return Objects.equals(coordinateType, other.coordinateType) && Objects.equals(latitude, other.latitude) && Objects.equals(longitude, other.longitude);
	}

	public String getCoordinateType() {
		return coordinateType;
	}

	public java.math.BigDecimal getLatitude() {
		return latitude;
	}

	public java.math.BigDecimal getLongitude() {
		return longitude;
	}

	@Override
	public int hashCode() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17977, new Class[0]);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		// Uses the same three fields as equals, so equal objects hash alike; with all fields null
		// the running value goes 1, 31, 961, 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((coordinateType == null) ? 0 : coordinateType.hashCode());
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
		return result;
	}

	public void setCoordinateType(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	public void setLatitude(java.math.BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(java.math.BigDecimal longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17978, new Class[0]);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Adds the three fields in the same order as equals and hashCode.
		return MoreObjects.toStringHelper(this)

		 .add("coordinateType", coordinateType)

		 .add("latitude", latitude)

		 .add("longitude", longitude)

		 .toString();
	}
}
