/*
 * Installs a hot-fix patch jar into the running app: it loads the jar with a DexClassLoader,
 * creates the patch-info class named by mPatchInfoName, and for each listed target class stores a
 * new patch-class instance in that class's static ChangeQuickRedirect field. mPatchWorkspace,
 * mPatchName, mPatchInfoName and resolvePatchFile come from BasePatchImpl. install returns an int
 * status, with 0 for success and a different number for each step that can fail. Only a result of
 * 0 reports success through the trace step, which splits mPatchName into a package name and a
 * version.
 */
package ctrip.android.bundle.hotfix;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meituan.robust.PatchedClassInfo;
import com.meituan.robust.PatchesInfo;

import ctrip.foundation.remote.RemotePackageEffectiveTraceManager;
import ctrip.foundation.util.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JavaLoaderPatchItem extends BasePatchImpl {

    private static final String TAG = "hot_fix_patch_v2";
    /**
     * Redirect slot for this class's own methods; when PatchProxy.proxy reports a call as
     * supported, the method returns the redirect's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public JavaLoaderPatchItem(String url, File patchworkspace, InputStream inputStream) throws IOException {
        super(url, patchworkspace, inputStream);
    }

    private String makeDexOptimizedFile() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9264, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds the workspace's odex subdirectory as the dex optimization output for
        // DexClassLoader; mkdir results are not checked, so the path is returned even if creation
        // failed.
        String dexOpDir = mPatchWorkspace.getAbsolutePath() + File.separator + "odex" + File.separator;

        File dirF = new File(dexOpDir);

        if (!dirF.getParentFile().exists()) {
            dirF.getParentFile().mkdirs();
        }

        if (!dirF.exists()) {
            dirF.mkdir();
        }


        return dirF.getAbsolutePath();
    }

    private void traceHotfixPatchInstallSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9263, new Class[0]).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(mPatchName)) {
            // The name is split at the first "__": "app__105" traces package "app" and version
            // "105", while a name without "__" or one starting with it traces nothing.
            int index = mPatchName.indexOf("__");
            if(index > 0){
                String PackageName = mPatchName.substring(0, index);
                String hotFixVersion = mPatchName.substring(index + 2);
                RemotePackageEffectiveTraceManager.traceHotfixRemotePackageEffectiveSuccess(hotFixVersion, PackageName);
            }
        }
    }

    @Override
    public int install() throws IOException,ClassNotFoundException,InstantiationException,IllegalAccessException{
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9262, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A null jar path stops with status 2 before anything is loaded.
        String patchJarFilePath = resolvePatchFile();
        if(patchJarFilePath == null){
            return 2;
        }

        LogUtil.i(TAG, "patchJarFilePath:" + patchJarFilePath);

        DexClassLoader loader = null;

        try{
            String optimizedDir = makeDexOptimizedFile();;
            LogUtil.i(TAG, "optimizedDir:" + optimizedDir);
            // Any failure here, including while creating the odex directory, is caught and leaves
            // loader null, which gives status 10 below.
            loader = new DexClassLoader(patchJarFilePath, optimizedDir, null, getClass().getClassLoader());
        }catch (Throwable e){
            e.printStackTrace();
        }

        if(loader == null){
            return 10;
        }

        LogUtil.d(TAG, "patch patch_info_name:"+mPatchInfoName);
        // Exceptions from loading or instantiating the info class are not caught here and
        // propagate to the caller; a class that is not a PatchesInfo raises ClassCastException.
        PatchesInfo patchesInfo  = (PatchesInfo) loader.loadClass(mPatchInfoName).newInstance();
        if(patchesInfo==null){
            return 6;
        }

        List<PatchedClassInfo> failedPatchedList = new ArrayList<PatchedClassInfo>();
        List<PatchedClassInfo> patchedClasses = patchesInfo.getPatchedClassesInfo();

        // A patch that lists no classes counts as fully installed.
        if(patchedClasses == null || patchedClasses.isEmpty()){

            traceHotfixPatchInstallSuccess();

            return 0;
        }
        for (PatchedClassInfo patchedClassInfo : patchedClasses) {
            String patchedClassName = patchedClassInfo.patchedClassName;
            String patchClassName = patchedClassInfo.patchClassName;

            // Entries missing either name are skipped and are not counted as failures.
            if(TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)){
                continue;
            }
            LogUtil.d(TAG, "current path:" + patchedClassName);
            try{

                Class oldClass = null;
                try{
                    // The patch loader asks its parent, the app's loader, first, so a class
                    // already in the app resolves to the running class whose field must be
                    // replaced.
                    oldClass = loader.loadClass(patchedClassName.trim());
                }catch (ClassNotFoundException e){
                    // A missing target is recorded and the loop goes on; the status becomes 9 only
                    // after every entry has been tried.
                    failedPatchedList.add(patchedClassInfo);
                    continue;
                }

                Field[]  declaredFields = oldClass.getDeclaredFields();
                LogUtil.d(TAG, "oldClass :" + oldClass + "     fields " + declaredFields.length);
                Field changeQuickRedirectField = null;
                // Keeps the first field of type ChangeQuickRedirect declared by the class itself;
                // the variable is reset after each miss, so it is null when nothing matches.
                for (int i = 0, len = declaredFields.length; i < len; i++) {
                    changeQuickRedirectField = declaredFields[i];
                    if (TextUtils.equals(changeQuickRedirectField.getType().getCanonicalName(),
                            ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(changeQuickRedirectField.getDeclaringClass().getCanonicalName(),
                            oldClass.getCanonicalName())) {
                        break;
                    }
                    changeQuickRedirectField = null;
                }
                if(changeQuickRedirectField==null){
                    LogUtil.d(TAG, "current path:" + patchedClassName + " something wrong !! can  not find:ChangeQuickRedirect in"+ patchClassName);
                    // A class without the field is skipped without being counted as a failure.
                    continue;
                }

                LogUtil.d(TAG, "current path:" + patchedClassName + " find:ChangeQuickRedirect "+ patchClassName);
                Object patchObject = null;
                try {
                    patchObject = loader.loadClass(patchClassName).newInstance();
                    changeQuickRedirectField.setAccessible(true);
                    // The null receiver means the field must be static; after this the class's
                    // redirect points at the patch object.
                    changeQuickRedirectField.set(null, patchObject);
                    LogUtil.d(TAG, "changeQuickRedirectField set success "+patchClassName);

                } catch (Throwable e) {
                    LogUtil.e(TAG, "patch failed! ");
                    // Any failure here ends the whole install with 7, and classes patched earlier
                    // in the list keep their redirect.
                    return 7;
                }

            }catch(Throwable e){
                LogUtil.e(TAG, "patch failed! "+ e);
                return 10;
            }
        }

        LogUtil.d(TAG, "patch finished ");

        // Any unresolved target makes the result 9 and skips success tracing, though the other
        // classes stay patched.
        if(failedPatchedList!=null && !failedPatchedList.isEmpty()){
            return 9;
        }
        else{
            traceHotfixPatchInstallSuccess();

            return 0;
        }
    }
}
