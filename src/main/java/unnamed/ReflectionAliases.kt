package unnamed

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty0
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

/**
 * The stdlib reflection types ReflectionHelper names under other names. ReflectionFactory is the basic
 * factory the stdlib falls back to when kotlin-reflect is absent.
 */
typealias ReflectionProvider = ReflectionFactory

/**
 * The factory hands out classes untyped (a raw KClass in Java), so T stays unused.
 */
typealias KotlinClassRef<T> = KClass<*>

typealias FunctionRef = KFunction<*>

typealias PackageRef = KDeclarationContainer

typealias CallableRef = KProperty0<*>

typealias ReferenceSource = MutablePropertyReference0

typealias ResolvedReference = KMutableProperty0<*>

typealias FunctionDescriptor<R> = FunctionBase<R>

typealias TypeRef = KType

typealias TypeArgument = KTypeProjection

// ReflectionHelper calls these factory members by other names.

internal fun ReflectionProvider.functionReference(reference: PropertyReference0): CallableRef = property0(reference)

internal fun ReflectionProvider.typeOf(source: ReferenceSource): ResolvedReference = mutableProperty0(source)

internal fun ReflectionProvider.renderPropertyToString(descriptor: FunctionDescriptor<*>): String =
    renderLambdaToString(descriptor)

internal fun ReflectionProvider.createType(
    classifier: KClassifier,
    arguments: List<TypeArgument>,
    isMarkedNullable: Boolean
): TypeRef = typeOf(classifier, arguments, isMarkedNullable)
