/*
 * Describes a serializable class to kotlinx.serialization from element names added one at a time.
 * addElement fills a name list and a parallel optional-flag list, and the SerialDescriptor queries
 * read both by index. Each element's descriptor comes from the generated serializer's child
 * serializers at the same index, so addElement calls must follow that serializer's element order.
 */
package La

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.GeneratedSerializer

/** A class descriptor whose elements are added by name (the library's PluginGeneratedSerialDescriptor, which is internal). */
@OptIn(ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
class ClassSerialDescriptor(override val serialName: String, private val generated: GeneratedSerializer<*>?, count: Int) : SerialDescriptor {
    /**
     * Parallel lists: index i in names and in optional describes the same element, because
     * addElement appends to both together.
     */
    private val names = ArrayList<String>(count)
    private val optional = ArrayList<Boolean>(count)

    fun addElement(name: String, isOptional: Boolean) {
        names += name
        optional += isOptional
    }

    override val kind: SerialKind get() = StructureKind.CLASS
    override val elementsCount: Int get() = names.size
    override fun getElementName(index: Int) = names[index]
    /**
     * Turns indexOf's -1 for a name not added into CompositeDecoder.UNKNOWN_NAME, the value
     * decoders test for an unknown name.
     */
    override fun getElementIndex(name: String) = names.indexOf(name).let { if (it < 0) CompositeDecoder.UNKNOWN_NAME else it }
    override fun getElementAnnotations(index: Int) = emptyList<Annotation>()
    /**
     * Needs a non-null generated serializer, because of the !! on it.
     */
    override fun getElementDescriptor(index: Int) = generated!!.childSerializers()[index].descriptor
    override fun isElementOptional(index: Int) = optional[index]
}
