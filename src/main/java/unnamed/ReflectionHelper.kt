package unnamed

import java.util.Collections
import kotlin.jvm.internal.Lambda

object ReflectionHelper {

    /**
     * Uses the full reflection implementation when it loads and casts. Any of the four listed
     * failures falls back to the basic ReflectionProvider.
     */
    private val factory: ReflectionProvider = (try {
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionProvider
    } catch (ex: ClassCastException) {
        null
    } catch (ex: ClassNotFoundException) {
        null
    } catch (ex: InstantiationException) {
        null
    } catch (ex: IllegalAccessException) {
        null
    }) ?: ReflectionProvider()

    private val EMPTY_K_CLASSES: Array<KotlinClassRef<Any>> = arrayOf()

    @JvmStatic
    fun function(c: kotlin.jvm.internal.FunctionReference): FunctionRef = factory.function(c)

    @JvmStatic
    fun <T> getOrCreateKotlinClass(jClass: Class<T>): KotlinClassRef<T> =
        factory.getOrCreateKotlinClass(jClass)

    @JvmStatic
    fun <T> getOrCreateKotlinPackage(jClass: Class<T>): PackageRef =
        factory.getOrCreateKotlinPackage(jClass, "")

    @JvmStatic
    fun functionReference(c: kotlin.jvm.internal.PropertyReference0)
    : CallableRef = factory.functionReference(c)

    @JvmStatic
    fun typeOf(source: ReferenceSource): ResolvedReference = factory.typeOf(source)

    @JvmStatic
    fun renderPropertyToString(descriptor: FunctionDescriptor<*>): String = factory.renderPropertyToString(descriptor)

    @JvmStatic
    fun renderLambdaToString(lambda: Lambda<*>): String = factory.renderLambdaToString(lambda)

    @JvmStatic
    fun <T : Any> typeOfClass(type: Class<T>): TypeRef = factory.createType(getOrCreateKotlinClass(type), Collections.emptyList(), false)

    @JvmStatic
    fun <T : Any> typeOfClassWithArg(type: Class<T>, arg: TypeArgument): TypeRef = factory.createType(getOrCreateKotlinClass(type), Collections.singletonList(arg), false)

}
