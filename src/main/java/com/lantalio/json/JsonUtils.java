package com.lantalio.json;

/**
 * JSON helper of the atom modules: the fastjson wrappers (parseObject, parseArray, fromJson,
 * fromBean, toJsonString) of com.elvalio.atom.uc.base.patch.JsonUtils, reached under this name.
 */
public class JsonUtils extends com.elvalio.atom.uc.base.patch.JsonUtils {
}
