/*
 * Records a thumbnail's on-screen rectangle, with top-left leftX and leftY plus height and widght,
 * and the relwidght and relHeight pair, and can travel by Parcel or by Java serialization.
 * writeToParcel and the Parcel constructor must handle the six ints in the same order, since a
 * Parcel stores no field names.
 */
package ctrip.base.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class ThumbImgPosition implements Parcelable, Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    //左上角坐标
    public int leftX = 0;
    public int leftY = 0;

    public int height = 0;
    public int widght = 0;

    public int relwidght = 0;
    public int relHeight = 0;

    public ThumbImgPosition() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side alone would shift
     * each value into the wrong field.
     */
    public ThumbImgPosition(Parcel in) {
        leftX = in.readInt();
        leftY = in.readInt();
        height = in.readInt();
        widght = in.readInt();
        relwidght = in.readInt();
        relHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 32374, new Class[]{Parcel.class, int.class}).isSupported) {
            return;
        }
        dest.writeInt(leftX);
        dest.writeInt(leftY);
        dest.writeInt(height);
        dest.writeInt(widght);
        dest.writeInt(relwidght);
        dest.writeInt(relHeight);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; createFromParcel defers
     * to the Parcel constructor.
     */
    public static final Creator<ThumbImgPosition> CREATOR = new Creator<ThumbImgPosition>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ThumbImgPosition createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 32375, new Class[]{Parcel.class});
            if (result.isSupported) {
                return (ThumbImgPosition) result.result;
            }
            return new ThumbImgPosition(in);
        }

        public ThumbImgPosition[] newArray(int size) {
            return new ThumbImgPosition[size];
        }
    };
}
