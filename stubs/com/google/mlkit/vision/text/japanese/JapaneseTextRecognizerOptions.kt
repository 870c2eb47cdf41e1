// Stand-in for ML Kit's Japanese text recognition options (the japanese model is not served). The served
// on-device Latin recognizer does the work, so TextRecognition.getClient(...) with these options
// reads the Latin-script text of a frame.
package com.google.mlkit.vision.text.japanese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class JapaneseTextRecognizerOptions private constructor() :
    TextRecognizerOptionsInterface by TextRecognizerOptions.DEFAULT_OPTIONS {
    class Builder {
        fun build(): JapaneseTextRecognizerOptions = JapaneseTextRecognizerOptions()
    }
}
