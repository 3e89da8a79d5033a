package unnamed

import java.util.Collections
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty0
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

object ReflectionHelper {

    /**
     * Uses the full reflection implementation when it loads and casts. Any of the four listed
     * failures falls back to the basic ReflectionFactory.
     */
    private val factory: ReflectionFactory = (try {
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionFactory
    } catch (ex: ClassCastException) {
        null
    } catch (ex: ClassNotFoundException) {
        null
    } catch (ex: InstantiationException) {
        null
    } catch (ex: IllegalAccessException) {
        null
    }) ?: ReflectionFactory()

    private val EMPTY_K_CLASSES: Array<KClass<*>> = arrayOf()

    @JvmStatic
    fun function(c: kotlin.jvm.internal.FunctionReference): KFunction<*> = factory.function(c)

    @JvmStatic
    fun <T> getOrCreateKotlinClass(jClass: Class<T>): KClass<*> =
        factory.getOrCreateKotlinClass(jClass)

    @JvmStatic
    fun <T> getOrCreateKotlinPackage(jClass: Class<T>): KDeclarationContainer =
        factory.getOrCreateKotlinPackage(jClass, "")

    @JvmStatic
    fun property0(c: kotlin.jvm.internal.PropertyReference0)
    : KProperty0<*> = factory.property0(c)

    @JvmStatic
    fun mutableProperty0(source: MutablePropertyReference0): KMutableProperty0<*> = factory.mutableProperty0(source)

    @JvmStatic
    fun renderLambdaToString(lambda: FunctionBase<*>): String = factory.renderLambdaToString(lambda)

    @JvmStatic
    fun renderLambdaToString(lambda: Lambda<*>): String = factory.renderLambdaToString(lambda)

    @JvmStatic
    fun <T : Any> typeOfClass(type: Class<T>): KType = factory.typeOf(getOrCreateKotlinClass(type), Collections.emptyList(), false)

    @JvmStatic
    fun <T : Any> typeOfClassWithArg(type: Class<T>, arg: KTypeProjection): KType = factory.typeOf(getOrCreateKotlinClass(type), Collections.singletonList(arg), false)

}
