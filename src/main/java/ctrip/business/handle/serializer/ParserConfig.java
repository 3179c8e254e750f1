/*
 * Maps a field's serialization annotation and Java class to the parser that both reads and writes
 * it. Lookup runs in two stages: getDeserializer(annotation, clazz) chooses by annotation type,
 * and for FixedLength, VariableLength and NullableClass defers to getDeserializer(clazz). That
 * second stage checks the class registry filled in the constructor, then bean, enum and enum-array
 * classes. One global instance, created when the class loads, is shared through getGlobalInstance.
 */
package ctrip.business.handle.serializer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.FieldAnnotationModel;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.SerializeException;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.utils.IdentityHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserConfig {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Created at class load, so the constructor's registrations exist before any lookup.
	 */
	private static ParserConfig global = new ParserConfig();
	/**
	 * Registry of parsers keyed by exact Java type, filled in the constructor and used by the
	 * class-based lookup.
	 */
	private final IdentityHashMap<Type, AbstractParser> derializers = new IdentityHashMap<Type, AbstractParser>();
	
	/**
	 * Reflection failures such as an unknown field name are rethrown as SerializeException with
	 * the cause kept.
	 */
	public static Field getField(Class<?> clazz, String fieldName) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, fieldName}, null, changeQuickRedirect, true, 38542,
				new Class[]{Class.class, String.class});
		if (result.isSupported) {
			return (Field) result.result;
		}
		try {
			return clazz.getDeclaredField(fieldName);
		} catch (Exception e) {
			throw new SerializeException("getField Exception:", e);
		}
	}
	
	public static ParserConfig getGlobalInstance() {
		return global;
	}
	
	/**
	 * The annotation must not be null unless the class is PriceType, because its type is read
	 * right after that check.
	 */
	public AbstractParser getDeserializer(FieldAnnotationModel annotation, Class<?> clazz) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{annotation, clazz}, this, changeQuickRedirect, false, 38540,
				new Class[]{FieldAnnotationModel.class, Class.class});
		if (result.isSupported) {
			return (AbstractParser) result.result;
		}
		// PriceType always goes to PriceParser whatever the annotation says, so the price width
		// rules live in one place.
		if (clazz == PriceType.class)
			return PriceParser.instance;
		SerializeType type = annotation.type;
		// These types carry no format of their own, so the Java class decides: a FixedLength
		// String field gets StringParser from the registry, and a NullableClass field whose class
		// extends CtripBusinessBean gets JavaBeanParser.
		if (type == SerializeType.FixedLength || type == SerializeType.VariableLength || type == SerializeType.NullableClass)
			return getDeserializer(clazz);
		AbstractParser parser;
		switch (annotation.type) {
			case List:
				parser = ArrayListParser.instance;
				break;
			case Class:
			case NullableClass:
				parser = JavaBeanParser.instance;
				break;
			case ByteArray:
				parser = ByteArrParser.instance;
				break;
			case Code2:
			case Code3:
			case Code4:
			case Code8:
			case Dynamic10:
			case Dynamic:
				parser = StringParser.instance;
				break;
			case Int4:
			case Int10:
				parser = IntParser.instance;
				break;
			case Boolean:
				parser = BooleanParser.instance;
				break;
			case Date:
			case Time:
			case DateTime:
				parser = TimeParser.instance;
				break;
			case Decimal:
			case Decimal1:
			case Decimal2:
			case Decimal6:
				parser = DecimalParser.instance;
				break;
			case Enum:
				parser = EnumParser.instance;
				break;
			case EnumB:
				parser = EnumArrParser.instance;
				break;
			case Int20:
				parser = LongParser.instance;
				break;
			case Price:
				parser = PriceParser.instance;
				break;
			case Default:
			    // For Default, the server type text chooses the parser: "Int32" maps to IntParser,
			    // "Boolean" to BooleanParser, and anything else, including null, to StringParser.
			    if("Int32".equals(annotation.serverType)) {
			        parser = IntParser.instance;
				}else if("Boolean".equals(annotation.serverType)) {
				    parser = BooleanParser.instance;
				}else {
					parser = StringParser.instance;
				}
				break;
			default:
				// Any annotation type not listed above is rejected here rather than returning
				// null.
				throw new SerializeException("nonsupport Deserializer for type:" + annotation.type);
		}
		return parser;
	}
	
	public AbstractParser getDeserializer(Class<?> clazz) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 38541,
				new Class[]{Class.class});
		if (result.isSupported) {
			return (AbstractParser) result.result;
		}
		// Registered types win over the structural checks below.
		AbstractParser parser = derializers.get(clazz);
		if (parser != null) {
			return parser;
		}
		// Only classes whose direct superclass is CtripBusinessBean match; a class that extends
		// another bean falls through to the later checks.
		if (clazz.getSuperclass() == CtripBusinessBean.class) {
			return JavaBeanParser.instance;
		}else if (clazz.isEnum()) {
			return EnumParser.instance;
		}else if (clazz.isArray() && clazz.getComponentType().isEnum()) {
			return EnumArrParser.instance;
		}else {
			throw new SerializeException("nonsupport Deserializer for class:" + clazz);
		}
	}
	
	/**
	 * Returns the live registry, so entries put into it change what every later lookup through
	 * this instance returns.
	 */
	public IdentityHashMap<Type, AbstractParser> getDerializers() {
		return derializers;
	}
	
	/**
	 * Registers strings, byte arrays, ArrayList, and both primitive and boxed int and boolean; all
	 * other classes depend on the checks in getDeserializer(Class).
	 */
	public ParserConfig() {
		derializers.put(ArrayList.class, ArrayListParser.instance);
		derializers.put(String.class, StringParser.instance);
		derializers.put(byte[].class, ByteArrParser.instance);
		derializers.put(int.class, IntParser.instance);
		derializers.put(Integer.class, IntParser.instance);
		derializers.put(boolean.class, BooleanParser.instance);
		derializers.put(Boolean.class, BooleanParser.instance);
	}
}
