/*
 * Serializable record for one item of extended data. It holds a key and relation id, integer codes
 * for operation, language, data type, sub-type and sort order, a version string, and three text
 * payloads: content, subContent and extend. It is the element type of
 * ExtendDataSearchResponseType's datas list, so that list's equality and hashing fall back on the
 * methods here. equals, hashCode and toString ask the Robust patch proxy first and only then
 * compare, hash or print all eleven fields.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class DataInformation implements Serializable {

    /**
     * Robust hot-patch hook; static, so never part of an instance's serialized state.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A fixed version id lets streams written before a field change still load, with absent fields
     * left null.
     */
    private static final long serialVersionUID = 1L;
    public String key;
    public String relationId;
    /**
     * The codes are boxed, so null means unset and differs from 0: an instance with operationType
     * null never equals one with 0, and unboxing an unset code throws NullPointerException.
     */
    public Integer operationType;
    public Integer language;
    /**
     * 数据版本
     */
    public String version;
    public String content;
    public String subContent;
    public String extend;
    public Integer dataType;
    public Integer subDataType;
    /**
     * 排序
     */
    public Integer sort;

    /**
     * Adjacent parameters share types: four Strings run from version to extend and three Integers
     * close the list. Swapped arguments therefore compile silently, so keep calls in declaration
     * order.
     */
    public DataInformation(String key, String relationId, Integer operationType, Integer language, String version, String content, String subContent, String extend, Integer dataType, Integer subDataType, Integer sort) {
        this.key = key;
        this.relationId = relationId;
        this.operationType = operationType;
        this.language = language;
        this.version = version;
        this.content = content;
        this.subContent = subContent;
        this.extend = extend;
        this.dataType = dataType;
        this.subDataType = subDataType;
        this.sort = sort;
    }

    public DataInformation() {
    }

    @Override
    public boolean equals(Object obj) {
        // A supported proxy result is returned as is; the field comparison runs only otherwise.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14675, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass never compares equal, even with matching
        // fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DataInformation other = (DataInformation) obj;
        // Null-safe comparison of all eleven fields that stops at the first mismatch; two fields
        // that are both null count as equal.
        if (!Objects.equals(this.key, other.key) ||
                !Objects.equals(this.relationId, other.relationId) ||
                !Objects.equals(this.operationType, other.operationType) ||
                !Objects.equals(this.language, other.language) ||
                !Objects.equals(this.version, other.version) ||
                !Objects.equals(this.content, other.content) ||
                !Objects.equals(this.subContent, other.subContent) ||
                !Objects.equals(this.extend, other.extend) ||
                !Objects.equals(this.dataType, other.dataType) ||
                !Objects.equals(this.subDataType, other.subDataType) ||
                !Objects.equals(this.sort, other.sort)) {
            return false;
        }
        return true;
    }

    public String getContent() {
        return this.content;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    public String getExtend() {
        return this.extend;
    }

    public String getKey() {
        return this.key;
    }

    public Integer getLanguage() {
        return this.language;
    }

    public Integer getOperationType() {
        return this.operationType;
    }

    public String getRelationId() {
        return this.relationId;
    }

    public Integer getSort() {
        return this.sort;
    }

    public String getSubContent() {
        return this.subContent;
    }

    public Integer getSubDataType() {
        return this.subDataType;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14676, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Mirrors equals field for field, null giving 0, so instances that are equal here hash
        // alike. Eleven multiplications by 31 exceed the int range, and the value wraps silently;
        // with every field null the result is 31^11 truncated to 32 bits. Mutating a public field
        // after storing the object in a hash set changes its hash there.
        final int prime = 31;
        int result = 1;
        result = prime * result + (key == null ? 0 : key.hashCode());
        result = prime * result + (relationId == null ? 0 : relationId.hashCode());
        result = prime * result + (operationType == null ? 0 : operationType.hashCode());
        result = prime * result + (language == null ? 0 : language.hashCode());
        result = prime * result + (version == null ? 0 : version.hashCode());
        result = prime * result + (content == null ? 0 : content.hashCode());
        result = prime * result + (subContent == null ? 0 : subContent.hashCode());
        result = prime * result + (extend == null ? 0 : extend.hashCode());
        result = prime * result + (dataType == null ? 0 : dataType.hashCode());
        result = prime * result + (subDataType == null ? 0 : subDataType.hashCode());
        result = prime * result + (sort == null ? 0 : sort.hashCode());
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setSubDataType(Integer subDataType) {
        this.subDataType = subDataType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14677, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints every field by name in declaration order, including the full content, subContent
        // and extend text.
        return MoreObjects.toStringHelper(this).add("key", key).add("relationId", relationId).add("operationType", operationType).add("language", language).add("version", version).add("content", content).add("subContent", subContent).add("extend", extend).add("dataType", dataType).add("subDataType", subDataType).add("sort", sort).toString();
    }
}
