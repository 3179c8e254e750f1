package ctrip.business.imageloader.imageinspect;

/**
 * Lets callers replace the default rule that only failed image loads are logged.
 */
public interface ImageInspectUbtPolicy {

    /**
     * check image inspect ,to decide whether ubt information is created. The default condition
     * includes failure.
     * <p>
     * 检查是否需要记录ubt
     * 默认条件为只针对失败的图片记录
     * 开发者可以通过注册策略改变默认条件
     */
    boolean check(ImageInspectBean inspectBean);
}
