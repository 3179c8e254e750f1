/*
 * Carries crop options for the album's image cutter: the source image path, where the image came
 * from, the crop scale, the finish label and an optional aspect ratio. All of these live in static
 * fields, so the chaining instance setters write state that every AlbumCutConfig in the process
 * shares, and the static getters read whatever was set last; none of it is part of an instance's
 * serialized form. Getters substitute defaults for null: an empty path, FROM_OTHER, RATIO_1_1 and
 * the resolved done text.
 */
package ctrip.business.pic.album.core;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

import app.text.TextResolver;
import app.text.TextResources;

public class AlbumCutConfig implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Resolved once when the class loads; it must stay above finishText so that field's
     * initializer copies it.
     */
    public static String DEFAULT_FINISH_TEXT= TextResolver.resolve(TextResources.getDoneText());
    private static String imagePath="";
    private  static FROM_TYPE from=null;
    private  static SCALE_TYPE scale=null;
    private static String finishText= DEFAULT_FINISH_TEXT;
    private static Double aspectRatio;
    public AlbumCutConfig() {
    }
    public  static  String getImagePath(){
        if(imagePath==null){
            imagePath="";
        }
        return  imagePath;
    }
    public static enum FROM_TYPE{
        FROM_OTHER,
        FROM_PHOTO,
        FROM_CAMERA;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
    public static enum SCALE_TYPE{
        RATIO_1_1,//1:1比例
        RATIO_4_3;//4:3比例

        public static ChangeQuickRedirect changeQuickRedirect;
    }
    public  static FROM_TYPE getFromType(){
        if(from==null){
            from=FROM_TYPE.FROM_OTHER;
        }
        return  from;
    }
    public static SCALE_TYPE getScaleType(){
        if(null==scale){
            scale=SCALE_TYPE.RATIO_1_1;
        }
        return  scale;
    }
    public static String getFinishText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39498, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // TextUtils.isEmpty covers both null and "", and the default is stored back.
        if(TextUtils.isEmpty(finishText)){
            finishText=DEFAULT_FINISH_TEXT;
        }
        return finishText;
    }
    public static Double getAspectRatio(){
        // Has no default: it is null until setAspectRatio is called.
        return aspectRatio;
    }
    public  AlbumCutConfig setImagePath(String imagePath){
        // Through this, the assignment still writes the static field, so a later instance's setter
        // replaces what an earlier one set.
        this.imagePath=imagePath;
        return  this;
    }

    public  AlbumCutConfig setFromType(FROM_TYPE from){
        this.from=from;
        return  this;
    }

    public  AlbumCutConfig setScaleType(SCALE_TYPE scale){
        this.scale=scale;
        return this;
    }

    public AlbumCutConfig setFinishText(String finishText) {
        this.finishText = finishText;
        return this;
    }

    public AlbumCutConfig setAspectRatio(Double aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }
}
