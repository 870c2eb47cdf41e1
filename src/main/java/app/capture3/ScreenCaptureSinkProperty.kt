package app.capture3
