// Stand-in for the query language's model factory: the document model as EMF objects of an EPackage built in code.
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * This factory builds its EPackage in code and never puts it in EPackage.Registry, unlike an
 * EMF-generated package, which registers itself under its nsURI when it is first initialized; here
 * the package and its classes can only be reached through this factory's instances.
 */
public final class MongoDslFactory extends EFactoryImpl {

	public static final MongoDslFactory eINSTANCE = new MongoDslFactory();

	private final EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();

	private final EClass query = eClass("Query", true);
	private final EClass value = eClass("Value", true, query);
	private final EClass literal = eClass("Literal", true, value);
	private final EClass object = eClass("Object", false, value);
	private final EClass array = eClass("Array", false, value);
	private final EClass element = eClass("Element", false);
	private final EClass field = eClass("Field", false);
	private final EClass stringLiteral = eClass("StringLiteral", false, literal);
	private final EClass numberLiteral = eClass("NumberLiteral", false, literal);
	private final EClass booleanLiteral = eClass("BooleanLiteral", false, literal);
	private final EClass nullLiteral = eClass("NullLiteral", false, literal);
	private final EClass undefinedLiteral = eClass("UndefinedLiteral", false, literal);
	private final EClass bsonDataType = eClass("BsonDataType", false, literal);

	private MongoDslFactory() {
		ePackage.setName("mongoDsl");
		ePackage.setNsPrefix("mongoDsl");
		ePackage.setNsURI("http://www.toro.io/coder/mongo/MongoDsl");
		ePackage.setEFactoryInstance(this);
		reference(object, "elements", element, true);
		reference(array, "values", value, true);
		reference(element, "field", field, false);
		reference(element, "value", value, false);
		attribute(field, "name", EcorePackage.Literals.ESTRING);
		attribute(stringLiteral, "value", EcorePackage.Literals.ESTRING);
		attribute(numberLiteral, "value", EcorePackage.Literals.ESTRING);
		attribute(booleanLiteral, "isTrue", EcorePackage.Literals.EBOOLEAN);
		attribute(bsonDataType, "name", EcorePackage.Literals.ESTRING);
		reference(bsonDataType, "parameters", value, true);
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getName()) {
		case "Object":
			return createObject();
		case "Array":
			return createArray();
		case "Element":
			return createElement();
		case "Field":
			return createField();
		case "StringLiteral":
			return createStringLiteral();
		case "NumberLiteral":
			return createNumberLiteral();
		case "BooleanLiteral":
			return createBooleanLiteral();
		case "NullLiteral":
			return createNullLiteral();
		case "UndefinedLiteral":
			return createUndefinedLiteral();
		case "BsonDataType":
			return createBsonDataType();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public Object createObject() {
		return new ObjectImpl(object);
	}

	public Array createArray() {
		return new ArrayImpl(array);
	}

	public Element createElement() {
		return new ElementImpl(element);
	}

	public Field createField() {
		return new FieldImpl(field);
	}

	public StringLiteral createStringLiteral() {
		return new StringLiteralImpl(stringLiteral);
	}

	public NumberLiteral createNumberLiteral() {
		return new NumberLiteralImpl(numberLiteral);
	}

	public BooleanLiteral createBooleanLiteral() {
		return new BooleanLiteralImpl(booleanLiteral);
	}

	public NullLiteral createNullLiteral() {
		return new NullLiteralImpl(nullLiteral);
	}

	public UndefinedLiteral createUndefinedLiteral() {
		return new UndefinedLiteralImpl(undefinedLiteral);
	}

	public BsonDataType createBsonDataType() {
		return new BsonDataTypeImpl(bsonDataType);
	}

	private EClass eClass(String name, boolean isAbstract, EClass... superTypes) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setAbstract(isAbstract);
		eClass.getESuperTypes().addAll(java.util.Arrays.asList(superTypes));
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	private static void reference(EClass owner, String name, EClass type, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(reference);
	}

	private static void attribute(EClass owner, String name, EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		owner.getEStructuralFeatures().add(attribute);
	}

	/**
	 * Keeps its features in EMF's dynamic storage, so copies and containment work as for generated
	 * classes.
	 */
	private abstract static class Node extends DynamicEObjectImpl {

		Node(EClass eClass) {
			super(eClass);
		}

		@SuppressWarnings("unchecked")
		<T> T get(String feature) {
			return (T) eGet(eClass().getEStructuralFeature(feature));
		}

		void set(String feature, java.lang.Object value) {
			eSet(eClass().getEStructuralFeature(feature), value);
		}
	}

	private static final class ObjectImpl extends Node implements Object {
		ObjectImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public EList<Element> getElements() {
			return get("elements");
		}
	}

	private static final class ArrayImpl extends Node implements Array {
		ArrayImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public EList<Value> getValues() {
			return get("values");
		}
	}

	private static final class ElementImpl extends Node implements Element {
		ElementImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public Field getField() {
			return get("field");
		}

		@Override
		public void setField(Field field) {
			set("field", field);
		}

		@Override
		public Value getValue() {
			return get("value");
		}

		@Override
		public void setValue(Value value) {
			set("value", value);
		}
	}

	private static final class FieldImpl extends Node implements Field {
		FieldImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public String getName() {
			return get("name");
		}

		@Override
		public void setName(String name) {
			set("name", name);
		}
	}

	/**
	 * A literal whose value is its text.
	 */
	private abstract static class TextLiteral extends Node {
		TextLiteral(EClass eClass) {
			super(eClass);
		}

		public String getValue() {
			return get("value");
		}

		public void setValue(String value) {
			set("value", value);
		}
	}

	private static final class StringLiteralImpl extends TextLiteral implements StringLiteral {
		StringLiteralImpl(EClass eClass) {
			super(eClass);
		}
	}

	private static final class NumberLiteralImpl extends TextLiteral implements NumberLiteral {
		NumberLiteralImpl(EClass eClass) {
			super(eClass);
		}
	}

	private static final class BooleanLiteralImpl extends Node implements BooleanLiteral {
		BooleanLiteralImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public boolean isIsTrue() {
			return (Boolean) get("isTrue");
		}

		@Override
		public void setIsTrue(boolean isTrue) {
			set("isTrue", isTrue);
		}
	}

	private static final class NullLiteralImpl extends Node implements NullLiteral {
		NullLiteralImpl(EClass eClass) {
			super(eClass);
		}
	}

	private static final class UndefinedLiteralImpl extends Node implements UndefinedLiteral {
		UndefinedLiteralImpl(EClass eClass) {
			super(eClass);
		}
	}

	private static final class BsonDataTypeImpl extends Node implements BsonDataType {
		BsonDataTypeImpl(EClass eClass) {
			super(eClass);
		}

		@Override
		public String getName() {
			return get("name");
		}

		@Override
		public void setName(String name) {
			set("name", name);
		}

		@Override
		public EList<Value> getParameters() {
			return get("parameters");
		}
	}
}
