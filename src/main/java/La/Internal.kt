@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package La

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/** kotlinx.serialization's generated-serializer pieces under renamed names. */
typealias D_2<T> = kotlinx.serialization.internal.GeneratedSerializer<T>

/** A class descriptor whose elements are added by name (the library's PluginGeneratedSerialDescriptor). */
@OptIn(ExperimentalSerializationApi::class)
class d0_2(override val serialName: String, private val generated: D_2<*>?, count: Int) : SerialDescriptor {
    private val names = ArrayList<String>(count)
    private val optional = ArrayList<Boolean>(count)

    fun addElement(name: String, isOptional: Boolean) {
        names += name
        optional += isOptional
    }

    fun j(name: String, isOptional: Boolean) = addElement(name, isOptional)

    override val kind: SerialKind get() = StructureKind.CLASS
    override val elementsCount: Int get() = names.size
    override fun getElementName(index: Int) = names[index]
    override fun getElementIndex(name: String) = names.indexOf(name).let { if (it < 0) CompositeDecoder.UNKNOWN_NAME else it }
    override fun getElementAnnotations(index: Int) = emptyList<Annotation>()
    override fun getElementDescriptor(index: Int) = generated!!.childSerializers()[index].descriptor
    override fun isElementOptional(index: Int) = optional[index]
}

/** The plugin helpers: no type-parameter serializers (b), missing-field error (h). */
object b0_2 {
    val b: Array<KSerializer<*>> = arrayOf()
    fun h(seen: Int, golden: Int, descriptor: SerialDescriptor) = throwMissingFieldException(seen, golden, descriptor)
}

/** The Boolean serializer. */
object g_2 {
    val a: KSerializer<Boolean> = Boolean.serializer()
}

/** The Int serializer. */
object K_2 {
    val a: KSerializer<Int> = Int.serializer()
}

/** The String serializer. */
object q0_2 {
    val a: KSerializer<String> = String.serializer()
}
