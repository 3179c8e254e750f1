/*
 * Builds SQLite statement text by string substitution. getSqlByName fetches SQL stored as Android
 * string resources, and replaceSelectionArgsFromSql fills #name# placeholders with quoted literals
 * and |name| placeholders with raw text from a parameter map. The remaining methods assemble
 * where, insert and update text from column-value maps. String values have their single quotes
 * doubled by escapeQuotes, and null values become the empty literal ''. When the statement
 * contains like, string values for #name# go through the replaceLike helpers, which turn marks
 * around a placeholder into % or _ wildcards.
 */
package ctrip.business.orm;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取sql语句.
 * #xxx# 代表为string类型
 * |xxx|代表为非string类型
 */
public class SqlStatmentUtils {

    private static final String TAG="SqlStatmentUtils";

    public static final String WHERE="where";
    public static final String LIKE="like";
    private static final String NOQOTE_FALG = "|";
    private static final String PARAM_FALG = "#";

    /**
     * Captures the name between two # signs, so "#abc#" yields group 1 "abc"; the name may not
     * contain #.
     */
    private static final String SQL_PARA_MARK_PARAM =  PARAM_FALG + "([^\\#]+)" + PARAM_FALG;
    /**
     * The pipe must be escaped because a bare | means alternation in a regex.
     */
    private static final String SQL_PARA_MARK_NOQUOTE = "\\" + NOQOTE_FALG + "([^\\|]+)" + "\\" + NOQOTE_FALG;

    /**
     *
     * @param context 应该是 application context
     * @param sqlname SQL语句Alias,定义在strings.xml中,key值的名称.
     * @return SQL
     * 根据SQL语句Alias去strings.xml中根据Android的机制去拿.
     */
    public static String getSqlByName(Context context,String sqlname) throws SqliteException {

        if(context==null || TextUtils.isEmpty(sqlname)){
            LogUtil.d(TAG, "参数context或sql name为null或empty!");
            throw new SqliteException("参数context或sql name为null或empty!");
        }
        // getIdentifier returns 0 when the app package has no string resource of that name, which
        // the next check turns into an exception.
        int id = context.getResources().getIdentifier(sqlname, "string", context.getPackageName());
        if (id == 0) {
            LogUtil.e(TAG,"参数sqlname[" + sqlname + "]不存在!");
            throw new SqliteException("参数sqlname[" + sqlname + "]不存在!");
        }
        String sql=context.getString(id);
        return sql;
    }

    /**
     *
     * @param sql SQL 只in select ... from 后面
     * @param map 对应SQL statement中#name#和|name|的值
     * @return
     * @throws SqliteException
     *  select * from  TABLE where  xxx = #abc# and id=|id|
     * map  （abc,dd） (id,33)
     * ==>
     * select * from TABLE where xxx = 'dd' and id=33
     */
    public static String replaceSelectionArgsFromSql(String sql,Map<String,Object> map) throws SqliteException {

        // A null or empty map returns the sql untouched, even if it still holds placeholders; the
        // empty-sql check is only reached when a map is given.
        if(map==null || map.isEmpty()){
            return sql;
        }
        if(TextUtils.isEmpty(sql)){
            LogUtil.d(TAG,"参数sql,或param map为null或empty");
            throw new SqliteException("参数sql,或param map为null或empty");
        }
        // This is a plain substring test over the whole statement, so any occurrence of like or
        // LIKE sends string values through replaceLike.
        boolean hasLike=hasLike(sql);

        // Each result maps every placeholder name found in the sql to map.get(name), so a name the
        // caller did not supply is present with a null value, and repeated placeholders collapse
        // to one key.
        Map<String, Object> stringMap = sqlMatcherReplaceMap(sql, SQL_PARA_MARK_PARAM, map);
        Map<String, Object> nostringMap = sqlMatcherReplaceMap(sql, SQL_PARA_MARK_NOQUOTE, map);
        if(stringMap!=null && !stringMap.isEmpty()){
            for(String key:stringMap.keySet()){
                Object obj=stringMap.get(key);
                //判断key是否在sql中
                if(!sql.contains(key))
                    throw new SqliteException("参数param[" + key + "]不在sql[" + sql + "]中，或以替换！");
                if(obj instanceof  String){
                    if(hasLike){
                            sql=replaceLike(sql, key, escapeQuotes(obj));
                            continue;
                    }
                    // Example: "name = #abc#" with abc = "O'Neil" becomes "name = 'O''Neil'".
                    sql=sql.replace(PARAM_FALG + key + PARAM_FALG, "'" + escapeQuotes(obj) + "'");
                }else if(obj == null){
                    // A missing or null value becomes the empty string literal, not SQL NULL.
                    sql=sql.replace(PARAM_FALG + key + PARAM_FALG, "''");
                }else{
                    // Non-string values are inserted unquoted through toString, so id = 33 becomes
                    // 33.
                    sql=sql.replace(PARAM_FALG + key + PARAM_FALG, ""+obj);
                }
            }
        }

        if(nostringMap!=null && !nostringMap.isEmpty()){
            for(String key:nostringMap.keySet()){
                Object obj=nostringMap.get(key);
                //判断key是否在sql中
                if(!sql.contains(key))
                    throw new SqliteException("参数param[" + key + "]不在sql[" + sql + "]中，或以替换！");
                // Unquoted placeholders get the value's text with no escaping; a missing or null
                // value becomes the word null.
                sql=sql.replace(NOQOTE_FALG + key + NOQOTE_FALG, ""+obj);
            }
        }
        return sql;
    }

    /**
     * Runs three passes over the text. The first turns / marks around the placeholder into %
     * wildcards, and the next two keep % or _ marks as wildcards inside the quotes. Trace: "name
     * like %#k#%" with k = "ab" is unchanged by the / pass and becomes "name like '%ab%'" in the %
     * pass, after which the _ pass finds nothing left to replace.
     */
    private static String replaceLike(String sql, String key, Object obj) {
        String result = replaceLikeParams(sql,"/","%",key,obj);
        String[] likes = {"%", "_"};
        for (String like : likes) {
            result = replaceLikeParams(result, like, key, obj);
        }
        return result;
    }

    /**
     * Only the first matching form is replaced, in the order both sides, left, right, bare. A bare
     * #key# that sits beside a wrapped one is therefore quoted by a later pass.
     */
    private  static String replaceLikeParams(String sql,String like,String key, Object obj) {
        String leftAndRight = like+ PARAM_FALG+key+ PARAM_FALG+like;
        String left = like + PARAM_FALG + key + PARAM_FALG;
        String right = PARAM_FALG + key + PARAM_FALG +like;
        if(sql.contains(leftAndRight)){
            sql = sql.replace(leftAndRight , "'" + like + obj+like + "'");
        }else if(sql.contains(left)){
            sql = sql.replace(left, "'" + like + obj + "'");
        }else if(sql.contains(right)){
            sql = sql.replace(right, "'" + obj + like + "'");
        }else {
            sql = sql.replace(PARAM_FALG + key + PARAM_FALG, "'" + obj + "'");
        }
        return sql;
    }

    // 将escape包围的参数替换为like通配符包围的值
    private  static String replaceLikeParams(String sql,String escape,String like,String key, Object obj) {
        // No bare fallback here, so a plain #key# survives this pass for the later ones; for
        // example "/#k#" with "ab" becomes "'%ab'".
        String leftAndRight = escape+ PARAM_FALG+key+ PARAM_FALG+escape;
        String left = escape + PARAM_FALG + key + PARAM_FALG;
        String right = PARAM_FALG + key + PARAM_FALG +escape;
        if(sql.contains(leftAndRight)){
            sql = sql.replace(leftAndRight , "'" + like + obj+like + "'");
        }else if(sql.contains(left)){
            sql = sql.replace(left, "'" + like + obj + "'");
        }else if(sql.contains(right)){
            sql = sql.replace(right, "'" + obj + like + "'");
        }
        return sql;
    }

    private static String escapeQuotes(Object obj) {
        // Doubling a single quote is how SQL embeds one inside a literal: it's becomes it''s.
        return String.valueOf(obj).replace("'", "''");
    }

    private static boolean hasLike(String sql) {
        // Only all-lowercase like or all-uppercase LIKE is detected; mixed case such as Like is
        // not.
        boolean has=sql.contains(LIKE);
        if(!has){
            has=sql.contains(LIKE.toUpperCase());
        }
        return has;
    }

    private static Map<String, Object> sqlMatcherReplaceMap(String sql, String regex, Map<String, Object> map) {
        Map<String,Object> sqlMapping = new HashMap<String, Object>();
        Pattern pattern = Pattern.compile(regex);
        Matcher mat = pattern.matcher(sql);
        while (mat.find()) {
            // Names are trimmed before lookup, so the map key must be the name without surrounding
            // spaces.
            String key = mat.group(1).trim();
            sqlMapping.put(key, map.get(key));
        }
        return sqlMapping;
    }

    /**
     * 用map生成的条件替换sql中WHERE之后的部分,仅当sql含有where或WHERE时才处理.
     *
     * @param sql 原始sql
     * @param map 条件的列名和值
     * @return
     * @throws SqliteException
     */
    public static String getWhereStatment(String sql,Map<String,Object> map) throws SqliteException {

        boolean hasLowerCase=sql.contains("where");//选择条件是否存在小写where
        boolean hasUpperCase=sql.contains(WHERE.toUpperCase());//选择条件是否存在大写WHERE
        // split removes the keyword itself; when both cases are present only the uppercase form is
        // used to split.
        if(hasUpperCase || hasLowerCase){
            String[] sqlArr=null;
            if(hasUpperCase){
                sqlArr = sql.split(WHERE.toUpperCase());
            }else{
                sqlArr = sql.split(WHERE);
            }
            int length = sqlArr.length;
            // When nothing follows the keyword, split yields one element and the sql is returned
            // as it was.
            if(length > 1){
                String conditionStr = sqlArr[1];
                StringBuffer buf = new StringBuffer(conditionStr);
                String appendWhereStatment = appendWhereStatment(buf, map);
                sql = sqlArr[0] + appendWhereStatment;
            }
        }
        return sql;
    }

    /**
     * Each condition is followed by " and ", and the final one is removed afterwards. Example:
     * {id=3} appends " where id = 3 " with one trailing space. Condition order follows the map's
     * iteration order. Since an empty map throws, size is always above zero here.
     */
    public static String appendWhereStatment(StringBuffer sql,Map<String,Object> map) throws SqliteException {

        if(sql==null){
            throw new SqliteException("参数sql为null!");
        }
        if(map==null || map.isEmpty()){
            throw new SqliteException("参数map params为null或empty!");
        }
        int size=map.keySet().size();
        String result="";
        if(size>0){
            sql.append(" where ");
            for(String key:map.keySet()){
                Object obj=map.get(key);
                if(obj instanceof  String){
                    sql.append(key + " = '" + escapeQuotes(obj) + "' and ");
                }else if(obj == null){
                    sql.append(key + " = '' and ");
                }else{
                    sql.append(key + " = " + obj + " and ");
                }
            }
            result = sql.toString();
            // "and $" matches the last "and" plus its following space at the very end of the text.
            result=result.replaceAll("and $", "");
        }
        return result;
    }

    /**
     * Columns and values are appended in the same loop, so they stay aligned. Example: table t
     * with {a="x", b=5} gives "insert into 't' (a,b) values ('x',5)", in the map's iteration
     * order.
     */
    public static String createInsertStatment(String tablename, Map<String,Object> map){
        StringBuffer sql=new StringBuffer("insert into '" + tablename + "' (");
        StringBuffer values =new StringBuffer(" values (");
        for(String key:map.keySet()){
            sql.append(key+",");
            Object obj=map.get(key);
            if(obj instanceof String){
                values.append("'" + escapeQuotes(obj) + "',");
            }else if(obj == null){
                values.append("'',");
            }else{
                values.append(obj + ",");
            }

        }
        String temp1=sql.toString();
        // ",$" replaces only the final comma, closing the list with a parenthesis.
        temp1=temp1.replaceAll(",$",")");
        String temp2=values.toString();
        temp2=temp2.replaceAll(",$",")");
        return  temp1+temp2;
    }
    public static String createUpdateStatment(String tablename, Map<String,Object> map){
        // No where clause is built here, so the text as returned updates every row. Example:
        // {a="x", b=null} gives "update  't' set a = 'x',b = ''".
        StringBuffer sql=new StringBuffer("update  '" + tablename + "' set ");
        for(String key:map.keySet()){
            Object obj=map.get(key);
            if(obj instanceof String){
                sql.append(key + " = '" + escapeQuotes(obj) + "',");
            }else if(obj == null){
                sql.append(key + " = '',");
            }else{
                sql.append(key + " = " + obj + ",");
            }
        }
        String s=sql.toString();
        // Drops the comma left after the last assignment.
        s=s.replaceAll(",$", "");
        return  s;
    }
}
