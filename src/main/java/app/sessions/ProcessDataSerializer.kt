/*
 * Converts ProcessData to and from a structured encoding with two required elements: an Int pid at
 * index 0 and a String uuid at index 1. serialize writes both in descriptor order inside one
 * structure. deserialize accepts the elements in whatever order the decoder reports them, records
 * which ones arrived, and passes that record to the ProcessData constructor.
 */
package app.sessions

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for the [ProcessData] class.
 */
@OptIn(InternalSerializationApi::class)
object ProcessDataSerializer : GeneratedSerializer<ProcessData> {
  /**
   * The element order here must match the indices used in serialize and deserialize, and renaming
   * or reordering changes the encoded form.
   */
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.google.firebase.sessions.ProcessData", this, 2).apply {
      addElement("pid", isOptional = false)
      addElement("uuid", isOptional = false)
    }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(Int.serializer(), String.serializer())
  }

  override fun serialize(encoder: Encoder, value: ProcessData) {
    encoder.beginStructure(descriptor).let { output ->
      output.encodeIntElement(descriptor, 0, value.pid)
      output.encodeStringElement(descriptor, 1, value.uuid)
      output.endStructure(descriptor)
    }
  }

  override fun deserialize(decoder: Decoder): ProcessData {
    var pid = 0
    var uuid: String? = null
    // Bit 0 marks pid and bit 1 marks uuid, so a mask of 2 means only uuid was decoded and 3 means
    // both were.
    var seenValuesBitMask = 0
    decoder.beginStructure(descriptor).let { input ->
      var continueReading = true
      while (continueReading) {
        // Any index other than 0, 1 or DECODE_DONE throws UnknownFieldException, so an unexpected
        // element stops decoding.
        when (val index = input.decodeElementIndex(descriptor)) {
          DECODE_DONE -> continueReading = false
          0 -> {
            pid = input.decodeIntElement(descriptor, 0)
            seenValuesBitMask = seenValuesBitMask or (1 shl 0)
          }
          1 -> {
            uuid = input.decodeStringElement(descriptor, 1)
            seenValuesBitMask = seenValuesBitMask or (1 shl 1)
          }
          else -> throw UnknownFieldException(index)
        }
      }
      input.endStructure(descriptor)
    }
    // The seen-fields mask lets the constructor report missing required fields
    return ProcessData(seenValuesBitMask, pid, uuid)
  }
}
