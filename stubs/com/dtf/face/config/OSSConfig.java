// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.config.OSSConfig), which is not available
// from any registry. Only the members the app reads.
package com.dtf.face.config;

/** OSS upload credentials handed out by the face service. */
public class OSSConfig {
    public String OssEndPoint;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String BucketName;
    public String FileNamePrefix;
    public String chameleonFileNamePrefix;
}
