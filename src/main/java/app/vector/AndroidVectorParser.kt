package app.vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import m1.b_2

data class AndroidVectorParser(val xmlParser: XmlResourceParser, var config: Int = 0) {

    /**
     * Reads a float attribute when the parser has it, otherwise returns [defaultValue],
     * and records the array's changing configurations.
     *
     * @param typedArray [TypedArray] with values to try reading.
     * @param name name of the attribute in the XML.
     * @param index index of the attribute in [typedArray].
     * @param defaultValue fallback value.
     * @return the read float.
     */
    fun readFloat(typedArray: TypedArray, name: String, index: Int, defaultValue: Float): Float {
        // Only when b_2.d accepts the parser and name is the typed array consulted; otherwise
        // defaultValue is returned without reading it.
        val value = if (b_2.d(xmlParser, name)) {
            typedArray.getFloat(index, defaultValue)
        } else {
            defaultValue
        }
        // Merged even when the default is returned, so config covers every array this parser
        // reads.
        addChangingConfigurations(typedArray.changingConfigurations)
        return value
    }

    /**
     * Adds the specified changing configurations to [config].
     *
     * @param configuration a mask of the configurations to add.
     */
    fun addChangingConfigurations(configuration: Int) {
        // Bits only accumulate. Adding the same mask twice leaves config unchanged.
        config = this.config or configuration
    }
}
