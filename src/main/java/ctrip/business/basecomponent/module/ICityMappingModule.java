/*
 * Gives shared components the city ID and city database type that GS uses.
 */
package ctrip.business.basecomponent.module;

public interface ICityMappingModule {

    /**
     * GS用城市ID（PreciseCode）
     *
     * @return
     */
    String getCityGsType();

    /**
     * GS用的城市数据库类型
     *
     * @return
     */
    String getCityBaseType();
}
