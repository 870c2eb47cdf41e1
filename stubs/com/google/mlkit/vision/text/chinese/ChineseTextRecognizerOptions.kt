// Stand-in for ML Kit's Chinese text recognition options (the chinese model is not served). The served
// on-device Latin recognizer does the work, so TextRecognition.getClient(...) with these options
// reads the Latin-script text of a frame.
package com.google.mlkit.vision.text.chinese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class ChineseTextRecognizerOptions private constructor() :
    TextRecognizerOptionsInterface by TextRecognizerOptions.DEFAULT_OPTIONS {
    class Builder {
        fun build(): ChineseTextRecognizerOptions = ChineseTextRecognizerOptions()
    }
}
